/*
 * Reports an outcome as text through separate success and failure methods.
 */
package cn.com.syrerel.modern.common.listener;

public interface Callback {
    void onSuccess(String content);
    void onFailure(String content);
}
