/*
 * Called with no arguments to ask for more items to load.
 */
package cn.com.syrerel.modern.common.listener;

public interface OnLoadListener {
    void onLoadMore();
}
