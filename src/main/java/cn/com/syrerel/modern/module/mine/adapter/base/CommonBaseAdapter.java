package cn.com.syrerel.modern.module.mine.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDatas whose rows all use one layout; subclasses bind a row through its
 * ViewHolder.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected Activity mActivity;
    protected List<T> mDatas;
    private int layoutId;

    public CommonBaseAdapter(Context mContext, Activity activity, List<T> mDatas, int layoutId) {
        this.mContext = mContext;
        this.mActivity = activity;
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    /**
     * Takes the given list as the rows, since a caller may have swapped its list for a new one.
     */
    public void notifyDataChange(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void bindView(ViewHolder holder, T data, int position);

    /**
     * Keeps the row's child views by id, so each is looked up only once.
     */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View convertView;

        ViewHolder(View convertView) {
            this.convertView = convertView;
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }
    }
}
