/*
 * Callback contract for the four stages of loading an image from a URL into a view; each stage
 * passes the url and the target view.
 */
package cn.com.syrerel.modern.utils;

import android.view.View;

/**
 * 图片加载监听
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String url, View view);

    void onLoadingCancelled(String url, View view);

    void onLoadingFailed(String url, View view);

    void onLoadingComplete(String url, View view);
}
