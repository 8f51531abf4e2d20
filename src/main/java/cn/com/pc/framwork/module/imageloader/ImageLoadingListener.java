/*
 * Told by ImageLoader whether a load into a view succeeded or failed.
 */
package cn.com.pc.framwork.module.imageloader;

public interface ImageLoadingListener {
    void onSuccess();

    void onError();
}
