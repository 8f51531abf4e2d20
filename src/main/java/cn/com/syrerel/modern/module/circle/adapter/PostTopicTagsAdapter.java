/*
 * Lists the chosen tags followed by one extra add cell at the end, which getItemCount makes room
 * for. The extra cell shows tv_add and calls OnClickTagAddListener. Each tag cell shows its name,
 * and tapping it asks for confirmation before removing that tag from the data.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.view.View;

import cn.com.brisarex.utils.CountUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.widgets.CustomDialog;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

/**
 * @description 添加标签List
 */
public class PostTopicTagsAdapter extends BaseRecycleViewAdapter<Tags> {


    private OnClickTagAddListener mOnClickTagAddListener;

    public PostTopicTagsAdapter(Context ctx, List<Tags> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    public void setOnClickTagAddListener(OnClickTagAddListener clickListener) {
        mOnClickTagAddListener = clickListener;
    }

    @Override
    protected void bindView(final BaseRecycleViewHolder holder, final int position, final Tags tag) {
        // The add cell is the position one past the last tag, so an empty list still shows it at
        // position 0.
        if (position == mData.size()) {
            holder.showView(R.id.tv_add).hideView(R.id.ll_tags);
            holder.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnClickTagAddListener!=null){
                        mOnClickTagAddListener.onClick();
                    }
                }
            });
        } else {
            holder.showView(R.id.ll_tags).hideView(R.id.tv_add);
            holder.setTextView(R.id.tv_tagName, tag.tagName);
            holder.getView(R.id.ll_tags).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is read at tap time rather than the
                    // bound position, so earlier removals don't shift which tag gets deleted.
                    deleteTag(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * The tap is counted before the dialog opens, so cancelled deletes are counted too; only the
     * left button removes the item.
     */
    private void deleteTag(final int position) {
        CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_TAG_CLICK);
        CustomDialog dialog = new CustomDialog(mContext, new CustomDialog.Callback() {
            @Override
            public void onClickLeft() {
                removeItem(position);
            }

            @Override
            public void onClickRight() {

            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    public interface OnClickTagAddListener {
        void onClick();
    }
}
