/*
 * Binds a feed of trial report summaries, one row per TrialReportList entry: avatar, an optional
 * badge icon, formatted creation time, nickname, title, description and up to three thumbnails.
 * The thumbnails are rebuilt on every bind inside a horizontal container, each sized mImgWidth
 * square. Tapping a row counts a click event and opens the report detail screen with the report id
 * and nickname.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.TrialReportTerminalActivity;
import cn.com.syrerel.modern.module.trial.model.TrialReportList;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.widgets.views.VideoImageView;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class TrialReportListAdapter extends BaseRecycleViewAdapter<TrialReportList> {
    /**
     * A 9dp gap, used both as the outer margin in the width formula and as the right margin after
     * each thumbnail.
     */
    private int leftMargin = DisplayUtils.dip2px(mContext, 9.0F);
    /**
     * Three thumbnails share the screen width minus two 9dp margins and 83dp; e.g. if 9dp is 27px
     * and 83dp is 249px on a 1080px screen, each is (1080 - 54 - 249) / 3 = 259px. Both values are
     * computed once, when the adapter is built.
     */
    private int mImgWidth = (int) ((Env.screenWidth - leftMargin * 2 - DisplayUtils.convertDIP2PX(mContext, 83.0F)) / 3.0F);
    
    public TrialReportListAdapter(Context ctx, List<TrialReportList> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final TrialReportList data) {
        ImageView mIvHeader = (ImageView) holder.getView(R.id.iv_header);
        ImageView mIvHeaderIcon = (ImageView) holder.getView(R.id.iv_header_icon);
        TextView mTvTime = (TextView) holder.getView(R.id.tv_time);
        TextView mTvName = (TextView) holder.getView(R.id.tv_name);
        TextView mTvTilte = (TextView) holder.getView(R.id.tv_title);
        TextView mTvDesc = (TextView) holder.getView(R.id.tv_desc);
        LinearLayout mLlImgContainer = (LinearLayout) holder.getView(R.id.ll_img_container);
        View mVDivider = holder.getView(R.id.v_divider);
        // A null entry leaves the recycled row's views as they were.
        if (data != null) {
            UniversalImageLoadTool.disPlay(data.headUrl, mIvHeader);
            UniversalImageLoadTool.disPlay(data.techIconUrl, mIvHeaderIcon);
            // The badge is hidden when there is no icon URL.
            mIvHeaderIcon.setVisibility(StringUtils.isEmpty(data.techIconUrl) ? View.GONE : View.VISIBLE);
            mTvTime.setText(StringUtils.formatDate2String(data.createTime, "yyyy-MM-dd HH:mm:ss", false));
            mTvName.setText(data.nickName);
            mTvTilte.setText(data.title);
            mTvDesc.setText(data.desc);
            // The last row has no divider below it.
            mVDivider.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
            if (data.images != null && !data.images.isEmpty()) {
                mLlImgContainer.setVisibility(View.VISIBLE);
                // Recycled rows still hold their old thumbnails, so the container is cleared
                // before new ones are added.
                mLlImgContainer.removeAllViews();
                // One LayoutParams object is shared by all thumbnails of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImgWidth, mImgWidth);
                params.rightMargin = leftMargin;
                // Any images after the third are not shown.
                int size = Math.min(data.images.size(), 3);
                for (int i = 0 ;i<size; i++) {
                    VideoImageView item = new VideoImageView(mContext); 
                    item.setLayoutParams(params);
                    TrialReportList.Image image = data.images.get(i);
                    // The isVideo flag is passed along with the URL.
                    item.show(image.url, image.isVideo);
                    mLlImgContainer.addView(item);
                }
            } else {
                mLlImgContainer.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is counted through CountUtils before the detail screen is started.
                    CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_CLICK);
                    Bundle bundle = new Bundle();
                    // The report id is sent as a string under "key_id".
                    bundle.putString("key_id", String.valueOf(data.reportId));
                    bundle.putString("nickName", data.nickName);
                    IntentUtils.startActivity(mContext, TrialReportTerminalActivity.class, bundle);
                }
            });
        }
    }
}
