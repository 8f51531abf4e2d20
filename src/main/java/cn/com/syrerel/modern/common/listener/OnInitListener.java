/*
 * Signals, with no arguments, that some initialisation has finished.
 */
package cn.com.syrerel.modern.common.listener;

public interface OnInitListener {
    void onFinish();
}
