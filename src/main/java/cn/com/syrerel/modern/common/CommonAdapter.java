/*
 * Binds each list item to a recycled row. getView fetches or inflates the holder for the layout
 * picked by the item's view type, then hands it to the subclass's setData.
 */
package cn.com.syrerel.modern.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list. With several layouts, getItemViewType picks the index into them.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context mContext;
    private int[] mLayoutIds;
    private List<T> mData;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this(context, new int[]{layoutId}, data);
    }

    public CommonAdapter(Context context, int[] layoutIds, List<T> data) {
        mContext = context;
        mLayoutIds = layoutIds;
        mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are never called for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return 0 to length−1; BaseAdapter's default of 0 picks the first
        // layout.
        return mLayoutIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, mLayoutIds[getItemViewType(position)]);
        setData(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void setData(ListViewHolder holder, int position, T data);
}
