/*
 * Shows product cover images in which one item is marked selected through the selected state of
 * its image frame. Clicks are passed to the listener, and the caller makes a choice stick by
 * calling setSelected, which redraws every row.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.model.ProductBean;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.util.List;

public class TrialReportShopListAdapter extends BaseRecycleViewAdapter<ProductBean> {
    /**
     * Defaults to 0, so the first product shows as selected until setSelected is called.
     */
    private int selectedPos;

    private OnShopItemClickListner listner;

    public TrialReportShopListAdapter(Context ctx, List<ProductBean> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position,
                            final ProductBean data) {
        // Recycling is turned off for these holders.
        holder.setIsRecyclable(false);
        RelativeLayout mRlImgRoot = (RelativeLayout) holder.getView(R.id.rl_img_root);
        ImageView mImgCover = (ImageView) holder.getView(R.id.iv_product_cover);

        if (data != null) {
            UniversalImageLoadTool.disPlay(data.img, mImgCover);
            mRlImgRoot.setSelected(position == selectedPos);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item that is already selected, or tapping with no listener set,
                    // does nothing; the adapter never changes selectedPos itself.
                    if (selectedPos != position && listner != null) {
                        listner.shopItemClickListner(position, data);
                    }
                }
            });
        }
    }

    /**
     * A full refresh is used so that both the old and the new selected rows update their state.
     */
    public void setSelected(int position) {
        this.selectedPos = position;
        notifyDataSetChanged();
    }

    public interface OnShopItemClickListner {
        void shopItemClickListner(int position, ProductBean data);
    }

    public void setOnShopItemClickListner(OnShopItemClickListner listner) {
        this.listner = listner;
    }
}
