/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. getMovementFlags chooses drag and
 * swipe directions from the layout manager type, and each move, swipe, selection and clear event
 * is passed straight to the adapter. onMove returns true, so the helper treats the move as done,
 * and the adapter must really move its data in onItemMove. Selection is reported before the base
 * class runs, and clearing after the base class has reset the view.
 */
package cn.com.syrerel.modern.widgets.recycleview.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long press drags an item along a list (any way in a grid); in a list, a swipe across it dismisses
 * the item. Each step goes to the ItemTouchHelperAdapter.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int vertical = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int horizontal = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // GridLayoutManager extends LinearLayoutManager, so grids must be ruled out by name to
        // fall through to the all-direction case.
        if (lm instanceof LinearLayoutManager && !(lm instanceof GridLayoutManager)) {
            boolean isVertical = ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
            // In a vertical list, drag is up and down and swipe is left and right; in a horizontal
            // list the two are swapped.
            return makeMovementFlags(isVertical ? vertical : horizontal, isVertical ? horizontal : vertical);
        }
        // Grids and other layouts, such as staggered grids, drag in all four directions and have
        // no swipe flags, so swiping is off.
        return makeMovementFlags(vertical | horizontal, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(viewHolder, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDissmiss(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is reported when a drag or swipe ends, and the holder may then be null,
        // so only active states reach onItemSelect.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onItemSelect(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the user's interaction with the item has ended and its animation is over.
        mAdapter.onItemClear(viewHolder);
    }
}
