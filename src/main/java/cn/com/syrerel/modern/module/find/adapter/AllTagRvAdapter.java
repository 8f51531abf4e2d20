/*
 * Binds each tag to one row of a RecyclerView. The base adapter supplies the holder and the item,
 * and this class loads the cover image and shows the name with a leading hash sign. Tapping the
 * row opens the tag list screen.
 */
package cn.com.syrerel.modern.module.find.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.model.AllTagPage;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.util.List;

/**
 * 全部标签Adapter
 */
public class AllTagRvAdapter extends BaseRecycleViewAdapter<AllTagPage.Tag> {

    public AllTagRvAdapter(Context ctx, List<AllTagPage.Tag> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final AllTagPage.Tag data) {
        View root = holder.getView(R.id.all_tag_item_root);
        ImageView mIvCover = (ImageView) holder.getView(R.id.iv_tag_cover);
        TextView mTvTagName = (TextView) holder.getView(R.id.tv_tag_name);

        if (data != null) {
            UniversalImageLoadTool.disPlay(data.tagImageUrl, mIvCover);
            mTvTagName.setText("#" + data.tagName);
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tag list for the tapped tag. The numeric tagId is passed as a string
                // through format, so tagId 42 becomes "42"; fixed tab and type keys and the tag
                // name go with it.
                TagListActivity.start(mContext, "courseTab", String.format("%s", data.tagId), "course", data.tagName);
            }
        });
    }
}
