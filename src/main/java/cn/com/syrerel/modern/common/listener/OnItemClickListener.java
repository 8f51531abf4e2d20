/*
 * Receives the int position of the item that was clicked.
 */
package cn.com.syrerel.modern.common.listener;

public interface OnItemClickListener {
    void onClick(int position);
}
