/*
 * A ViewHolder that caches child views by id in a SparseArray, so findViewById usually runs once
 * per id per holder. The chained setters for text, image URL and visibility all go through that
 * lookup. Image loading is passed to UniversalImageLoadTool.
 */
package cn.com.syrerel.modern.widgets.recycleview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // On a miss the view is found under itemView and stored. A null result is stored too, but
        // because get then returns null, the search runs again on the next call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked: if the view is not of the type the caller expects, a
        // ClassCastException is thrown where the result is used.
        return (T) view;
    }

    public BaseRecycleViewHolder setTextView(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public BaseRecycleViewHolder setImageUrl(int id, String url) {
        // The view with this id must be an ImageView or the cast fails.
        return setImageUrl((ImageView) getView(id), url);
    }

    public BaseRecycleViewHolder setImageUrl(ImageView imageView, String url) {
        UniversalImageLoadTool.disPlay(url, imageView);
        return this;
    }

    public BaseRecycleViewHolder showView(int id) {
        getView(id).setVisibility(View.VISIBLE);
        return this;
    }

    public BaseRecycleViewHolder hideView(int id) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        getView(id).setVisibility(View.GONE);
        return this;
    }
}
