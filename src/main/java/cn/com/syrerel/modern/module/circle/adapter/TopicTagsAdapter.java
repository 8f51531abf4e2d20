/*
 * Binds a topic's related tags, where a tag named 全部 shows a separate all-tags cell and the others
 * show their name. Each tap is counted, then opens AllTagActivity for that special tag or
 * TagListActivity for the chosen tag.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.view.View;

import cn.com.brisarex.utils.CountUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.module.find.module.AllTagActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class TopicTagsAdapter extends BaseRecycleViewAdapter<Tags> {

    public TopicTagsAdapter(Context ctx, List<Tags> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final Tags tag) {
        // Matched by exact name, so any tag carrying that name, whatever its id, gets the all-tags
        // cell.
        if ("全部".equals(tag.tagName)) {
            holder.showView(R.id.fl_all_tag).hideView(R.id.fl_normal_tag);
        } else {
            holder.setTextView(R.id.tv_normal_tag, tag.tagName);
            // Both branches show one frame and hide the other, since holders are reused across
            // both kinds.
            holder.showView(R.id.fl_normal_tag).hideView(R.id.fl_all_tag);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_RELATIVE_TAGS);
                if ("全部".equals(tag.tagName)) {
                    IntentUtils.startActivity(mContext, AllTagActivity.class);
                } else {
                    TagListActivity.start(mContext, "topicPage", tag.tagId, "topic", tag.tagName);
                }
            }
        });
    }
}
