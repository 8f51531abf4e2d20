/*
 * Binds the hot-circle cells of the circle home, sized so two and a half cells plus their gaps
 * span the screen and shaped to a 269:193 width-to-height ratio. A real circle shows its cover and
 * name. The "全部" or id "0" entry instead shows a "more" block with a blank name and opens the full
 * circle list when tapped. Every tap bumps the same counter before the circle page or the list is
 * opened.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.AllCircleListActivity;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.module.circle.model.HomeHotCircle;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class IndexHotCircleAdapter extends BaseRecycleViewAdapter<HomeHotCircle> {
    private int itemWidth;
    private int itemHeight;

    public IndexHotCircleAdapter(Context ctx, List<HomeHotCircle> data) {
        super(ctx, data, R.layout.item_index_hot_circle_list);
        int space = (int) ctx.getResources().getDimension(R.dimen.dp11_54);
        int padding = (int) ctx.getResources().getDimension(R.dimen.dp13_46);
        // Screen width minus padding on both sides and two gaps, divided by 2.5; e.g. if the
        // dimens resolve to 35px and 40px on a 1080px screen, (1080 - 80 - 70) / 2.5 = 372px.
        itemWidth = (int) ((ctx.getResources().getDisplayMetrics().widthPixels - padding * 2 - 2 * space) / 2.5);
        // Integer math keeps the 269:193 shape, rounding down; a 372px width gives 372 * 193 / 269
        // = 266px.
        itemHeight = itemWidth * 193 / 269;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final HomeHotCircle data) {
        TextView hotCircleName = (TextView) holder.getView(R.id.tv_hot_name);
        LinearLayout moreLl = (LinearLayout) holder.getView(R.id.ll_more);
        RelativeLayout imageFl = (RelativeLayout) holder.getView(R.id.fl_image);
        // The list entry gets the "more" block and an empty name, and no cover URL is loaded for
        // it.
        if("全部".equals(data.circleName) || "0".equals(data.circleId) ){
            moreLl.setVisibility(View.VISIBLE);
            hotCircleName.setText("");
        }else {
            holder.setImageUrl(R.id.iv_cover, data.imageUrl);
            hotCircleName.setText(data.circleName);
            moreLl.setVisibility(View.GONE);
        }
        // The cast requires fl_image's parent to be a LinearLayout; width and height are both
        // fixed for every row.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageFl.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        imageFl.requestLayout();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is bumped for every tap, including taps on the list entry, before
                // the branch.
                CountUtils.incCounterAsyn(MofangConstant.CIRCLE_MAIN_CIRCLE_CLICK);
                if ("全部".equals(data.circleName) || "0".equals(data.circleId) ) {
                    IntentUtils.startActivity(mContext, AllCircleListActivity.class);
                    return;
                }
                // Records source 1, then opens the circle page with its id and name as intent
                // extras.
                MFEventUtils.onCircleMainSource(mContext,1);
                Intent intent = new Intent(mContext, CircleMainPageActivity.class);
                Bundle b = new Bundle();
                b.putString("circleId", data.circleId);
                b.putString("circleName", data.circleName);
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });
    }

}
