package cn.com.syrerel.modern.widgets.recycleview.drag;

import android.support.v7.widget.RecyclerView;

/**
 * What SimpleItemTouchHelperCallback reports to the adapter while items are dragged or swiped.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDissmiss(RecyclerView.ViewHolder holder);

    void onItemSelect(RecyclerView.ViewHolder holder);

    void onItemClear(RecyclerView.ViewHolder holder);
}
