/*
 * Binds search result tags by name. On a row tap, it hands the Tags object at the holder's current
 * adapter position to OnTagAddClickListener.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.view.View;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class TagSearchAdapter extends BaseRecycleViewAdapter<Tags> {

    /**
     * Public as well as set through the setter; while it is null, taps are ignored.
     */
    public OnTagAddClickListener mOnTagAddClickListener;

    public void setOnTagAddClickListener(OnTagAddClickListener onTagAddClickListener) {
        this.mOnTagAddClickListener = onTagAddClickListener;
    }

    public TagSearchAdapter(Context ctx, List<Tags> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    protected void bindView(final BaseRecycleViewHolder holder, final int position, Tags item) {
        holder.setTextView(R.id.tv_tagName, item.tagName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagAddClickListener != null) {
                    // The item is looked up at tap time rather than taken from the bound item, so
                    // it follows the holder's current position.
                    mOnTagAddClickListener.onClick(mData.get(holder.getAdapterPosition()));
                }
            }
        });
    }


    public interface OnTagAddClickListener {
        void onClick(Tags tag);
    }
}
