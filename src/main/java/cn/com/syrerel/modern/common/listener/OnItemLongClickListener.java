/*
 * Receives the int position of the item that was long-pressed.
 */
package cn.com.syrerel.modern.common.listener;

public interface OnItemLongClickListener {
    void onLongClick(int position);
}
