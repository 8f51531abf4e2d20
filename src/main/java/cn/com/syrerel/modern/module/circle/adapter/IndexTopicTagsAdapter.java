/*
 * Shows topic tags with exactly one marked as selected, tracked by position in mSelectedPos. A tap
 * on any other tag is counted and reported to an OnTagClickListener, but the adapter does not move
 * the selection itself. The owner must call setSelectedPos, which redraws both the old and the new
 * row.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class IndexTopicTagsAdapter extends BaseRecycleViewAdapter<Tags>{
    /**
     * Starts at 0, so the first tag shows as selected until setSelectedPos is called.
     */
    private int mSelectedPos;

    public IndexTopicTagsAdapter(Context ctx, List<Tags> data,int layout) {
        super(ctx, data, layout);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final Tags tag) {
        TextView mTvTag = (TextView) holder.getView(R.id.tv_normal_tag);
        mTvTag.setText(tag.tagName);
        // Selection is decided by position alone, so it follows whatever tag sits at that index.
        mTvTag.setSelected(mSelectedPos == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_TAG_CLICK);
                // The tap is counted first; taps on the selected tag, or with no listener set,
                // stop there.
                if (mSelectedPos == position ||  onTagClickListener == null) return;
                onTagClickListener.onTagClick(position, tag);
            }
        });
    }

    public void setSelectedPos(int currentPos) {
        // The old row is refreshed before mSelectedPos changes and the new row after, so both rows
        // are redrawn with the right state.
        notifyItemChanged(mSelectedPos);
        mSelectedPos = currentPos;
        notifyItemChanged(mSelectedPos);
    }

    private OnTagClickListener onTagClickListener;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(int pos, Tags tag);
    }
}
