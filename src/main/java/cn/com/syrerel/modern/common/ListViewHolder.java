/*
 * Inflates a row once, tags it with its holder, and on reuse returns that holder from the tag.
 * Views are looked up by id on first use and cached, so later binds skip findViewById.
 */
package cn.com.syrerel.modern.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

/**
 * Row holder of CommonAdapter: keeps the row's views by id. The setters return the holder.
 */
public class ListViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ListViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with a parent but attachToRoot false applies the parent's layout params
        // without adding the row; the ListView adds it itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static ListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ListViewHolder(context, parent, layoutId);
        }
        // A recycled row must have been made by this class. layoutId is ignored here, so with
        // several layouts the ListView must hand back only rows of the same view type.
        return (ListViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ListViewHolder setTextView(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ListViewHolder setImageUrl(int viewId, String url) {
        UniversalImageLoadTool.disPlay(url, (ImageView) getView(viewId));
        return this;
    }

    public ListViewHolder showView(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ListViewHolder hideView(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }
}
