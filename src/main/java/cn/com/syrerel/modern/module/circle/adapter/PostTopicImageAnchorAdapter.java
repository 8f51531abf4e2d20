/*
 * Binds image thumbnails of which at most one is marked selected, tracked by mSelect. Tapping an
 * unselected thumbnail stores its position, rebinds every item so the old highlight clears, then
 * reports the position to the listener. setSelected moves the mark from outside without calling
 * the listener. Every thumbnail is a square whose side is computed once from the screen height.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.OnItemClickListener;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class PostTopicImageAnchorAdapter extends BaseRecycleViewAdapter<ImageInfo> {

    private OnItemClickListener listener;

    /**
     * -1 matches no position, so nothing is highlighted at first.
     */
    private int mSelect = -1;

    /**
     * Field initializers run after the super constructor returns, so these read mContext as the
     * base constructor left it.
     */
    private int marginRight = (int) mContext.getResources().getDimension(R.dimen.dp10);

    private int marginTop = (int) mContext.getResources().getDimension(R.dimen.dp14);

    private int itemHeight;

    public PostTopicImageAnchorAdapter(Context ctx, List<ImageInfo> images) {
        super(ctx, images, R.layout.item_post_topic_anchor_image_list);
        // A quarter of the screen height less the status bar, 50dp and both top margins. For
        // example, 1920 px high, a 60 px status bar, 50dp = 150 and marginTop 42 give 480 − 60 −
        // 150 − 84 = 186 px.
        itemHeight = (int) (ScreenUtils.getScreenHeight(ctx) / 4.0F - ScreenUtils.getStatusHeight(ctx)
                - ctx.getResources().getDimension(R.dimen.dp50) - marginTop * 2);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final ImageInfo imageInfo) {
        if (imageInfo != null) {
            ImageView iv_image = holder.getView(R.id.iv_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_image.getLayoutParams();

            holder.setImageUrl(iv_image, StringUtils.isEmpty(imageInfo.path) ? imageInfo.src : imageInfo.path);

            // Cleared first because holders are reused and could keep another item's highlight.
            iv_image.setSelected(false);
            if (mSelect == position) {
                iv_image.setSelected(true);
            }

            // 点击图片切换选中项
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the already-selected item does nothing.
                    if (mSelect != position) {
                        mSelect = position;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onClick(position);
                        }
                    }
                }
            });

            layoutParams.rightMargin = marginRight;
            layoutParams.width = itemHeight;
            layoutParams.height = itemHeight;
            iv_image.requestLayout();
        }
    }

    public void setSelected(int position){
        mSelect = position;
        notifyDataSetChanged();
    }
}
