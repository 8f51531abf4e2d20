/*
 * Shows free-trial offers as cards, three across the screen, with the card width computed once
 * from the screen width. When an entry carries ad info, that ad info supplies the cover, title,
 * count and state in place of the entry's own fields. It likewise supplies the title, id and state
 * passed on tap. A tap increments a fixed counter and, for ads, two ad counters. It then logs the
 * trial source and opens the trial detail screen for a result with the chosen id in a bundle.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.model.HomeFreeTrial;
import cn.com.syrerel.modern.module.trial.TrialTerminalActivity;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

/**
 * 诚邀试用
 */
public class HomeFreeTrialAdpter extends BaseRecycleViewAdapter<HomeFreeTrial> {

    /**
     * Width in pixels shared by every card; it is fixed at construction, so it is not recomputed
     * on rotation.
     */
    private int itemWidth;

    public HomeFreeTrialAdpter(Context ctx, List<HomeFreeTrial> data, int layoutId) {
        super(ctx, data, layoutId);
        // Subtracts two 15dp and two 22dp margins, then splits the rest in three: a 1080px screen
        // at density 3 gives (1080 - 90 - 132) / 3 = 286px, with integer division dropping any
        // remainder.
        itemWidth = (DisplayUtils.getScreenWidth(mContext)
                - DisplayUtils.dip2px(mContext, 15.0F) * 2
                - DisplayUtils.dip2px(mContext, 22.0F) * 2) / 3;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final HomeFreeTrial data) {
        LinearLayout mLlFreeTrialRoot = (LinearLayout) holder.getView(R.id.ll_free_trial_root);
        ImageView mIvCover = (ImageView) holder.getView(R.id.iv_cover);
        TextView mTvName = (TextView) holder.getView(R.id.tv_name);
        TextView mTvTrialCount = (TextView) holder.getView(R.id.tv_trial_count);
        TextView mTvTrial = (TextView) holder.getView(R.id.tv_trial);

        //设置根布局宽高
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLlFreeTrialRoot.getLayoutParams();
        // The root's params must be FrameLayout params, or the cast above throws; the width
        // becomes one third of the usable width, and the height fills the parent.
        params.width = itemWidth;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLlFreeTrialRoot.setLayoutParams(params);

        //设置图片封面比例
        FrameLayout.LayoutParams ivCoverParams = (FrameLayout.LayoutParams) mIvCover.getLayoutParams();
        ivCoverParams.width = itemWidth;
        // The cover keeps a 1:1.34 portrait ratio, so 286px wide becomes 383px tall after
        // truncation.
        ivCoverParams.height = (int) (itemWidth * 1.34);

        // For a null entry no text, image or click listener is set.
        if (data != null) {
            // Ad info, when present, overrides image, title, count and state together, so an ad
            // card never mixes its fields with the entry's own.
            String imageUrl = data.adInfo != null ? data.adInfo.image : data.imageUrl;
            String title = data.adInfo != null ? data.adInfo.title : data.title;
            int num = data.adInfo != null ? data.adInfo.num : data.trialNum;
            UniversalImageLoadTool.disPlay(imageUrl, mIvCover);
            mTvName.setText(title);
            // The count is formatted by StringUtils and suffixed with the unit character.
            mTvTrialCount.setText(StringUtils.formatNum(num) + "份");
            int state = data.adInfo != null ? data.adInfo.state : data.state;
            // Only state 2 shows the trial label; INVISIBLE rather than GONE keeps its space, so
            // cards stay the same height.
            switch (state) {
                case 2:
                    mTvTrial.setVisibility(View.VISIBLE);
                    break;
                default:
                    mTvTrial.setVisibility(View.INVISIBLE);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //计数
                    CountUtils.incCounterAsyn(MofangConstant.CIRCLE_HOME_TRAIL_FREE);

                    Bundle bundle = new Bundle();
                    if (data.adInfo != null) {
                        bundle.putString("key_title", data.adInfo.title);
                        bundle.putString("key_id", data.adInfo.toUri
                                .replace("pcladymodern://trialInflo/", ""));
                        cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(data.adInfo.cc3dUri);
                        cn.com.syrerel.modern.utils.CountUtils.inCounterAsynAD(data.adInfo.ccUri);
                    } else {
                        bundle.putString("key_title", data.title);
                        bundle.putString("key_id", String.valueOf(data.trialID));
                    }
                    // The state follows the same ad-first choice used for the label, so the detail
                    // screen sees the state the card displayed.
                    bundle.putInt("key_state1", data.adInfo != null ? data.adInfo.state : data.state);
                    MFEventUtils.onTrialSource(mContext,8);
                    // Launched for a result with request code 14 rather than started plainly.
                    IntentUtils.startActivityForResult(mContext, TrialTerminalActivity.class,
                            bundle, 14);
                }
            });
        }
    }
}
