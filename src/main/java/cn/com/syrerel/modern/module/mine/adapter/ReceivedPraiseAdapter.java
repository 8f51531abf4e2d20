/*
 * Binds each received-praise message: an unread dot, a tip line chosen by what was praised, a
 * cover for topic praises, a formatted time and the content title. A bottom spacer is shown only
 * on the last row. Tapping a row records a counter, opens a detail screen picked by the bean's
 * type with the content id in a Bundle, and then marks the message read on the bean and hides its
 * dot.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.home.SpecialEventsDetailActivity;
import cn.com.syrerel.modern.module.mine.adapter.base.CommonBaseAdapter;
import cn.com.syrerel.modern.module.mine.modle.ReceivedPraisePage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.Date;
import java.util.List;

public class ReceivedPraiseAdapter extends CommonBaseAdapter<ReceivedPraisePage.ReceivedPraiseBean> {

    public ReceivedPraiseAdapter(Context mContext, Activity activity, List<ReceivedPraisePage.ReceivedPraiseBean> mDatas, int layoutId) {
        super(mContext, activity, mDatas, layoutId);
    }


    @Override
    public void bindView(ViewHolder holder, final ReceivedPraisePage.ReceivedPraiseBean data, int position) {
        View root = holder.getConvertView();
        ImageView mIvPoint = holder.getView(R.id.iv_point);
        TextView mTvTip = holder.getView(R.id.tv_tip);
        TextView mTvTime = holder.getView(R.id.tv_time);
        FrameLayout mFlCoverRoot = holder.getView(R.id.flayout_cover_root);
        ImageView mIvConver = holder.getView(R.id.iv_conver);
        TextView mTvContent = holder.getView(R.id.tv_content);
        View mBottomMargin = holder.getView(R.id.v_bottom_margin);
        if (null != data) {
            // Compares against the adapter's backing list, so only the last row shows the spacer;
            // with 5 items, position 4 shows it and 0 to 3 hide it.
            if (mDatas.size() - 1 == position) {
                mBottomMargin.setVisibility(View.VISIBLE);
            } else {
                mBottomMargin.setVisibility(View.GONE);
            }
            // Status 0 counts as unread and shows the dot, and any other value hides it.
            if (data.status == 0) {
                mIvPoint.setVisibility(View.VISIBLE);
            } else {
                mIvPoint.setVisibility(View.GONE);
            }
            // Only supportType 1 gets the topic tip and a cover; every other value is treated as a
            // comment praise, and the cover frame is hidden.
            if (data.supportType == 1) {
                mTvTip.setText("你的话题有人点赞了~");
                mFlCoverRoot.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(data.imageUrl, mIvConver);
            } else {
                //评论
                mTvTip.setText("你的评论有人点赞了~");
                mFlCoverRoot.setVisibility(View.GONE);
            }
            // The time is passed to new Date(long), so it is read as epoch milliseconds and shown
            // in "yyyy-MM-dd HH:mm" form.
            mTvTime.setText(StringUtils.formatDate2String(new Date(data.time), "yyyy-MM-dd HH:mm", false));
            mTvContent.setText(data.title);
            // Each bind attaches a new listener that captures this row's bean and dot view.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.MINE_RECEIVE_PRAISE_MESSAGE_CLICK);
                    Bundle bundle = new Bundle();
                    // Types 0 to 3 map to course, event, app-topic and wap-topic screens. Any
                    // other type opens nothing but still records the counter and marks the message
                    // read.
                    switch (data.type) {
                        case 0://视频选课的视频
                            // The course screen gets the id as an int, while the other screens get
                            // it as a String.
                            bundle.putInt("courseId", data.contentId);
                            IntentUtils.startActivity(mContext,
                                    VideoCourseTerminalActivity.class, bundle);
                            break;
                        case 1:
                            // The event screen reads its id under the key "activityID".
                            bundle.putString("activityID", String.valueOf(data.contentId));
                            IntentUtils.startActivity(mContext, SpecialEventsDetailActivity.class,
                                    bundle);
                            break;
                        case 2://app话题
                            bundle.putString("topicId", String.valueOf(data.contentId));
                            IntentUtils.startActivity(mContext, AppTopicsTerminalActivity.class,
                                    bundle);
                            break;
                        case 3://wap话题
                            bundle.putString("topicId", String.valueOf(data.contentId));
                            IntentUtils.startActivity(mContext, WapTopicsTerminalActivity.class,
                                    bundle);
                            break;
                    }
                    // Setting the bean's status makes later rebinds hide the dot, and hiding the
                    // view now updates the row at once.
                    data.status = 1;
                    mIvPoint.setVisibility(View.GONE);
                }
            });

        }
    }
}
