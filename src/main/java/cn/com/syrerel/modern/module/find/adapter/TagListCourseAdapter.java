/*
 * Binds course rows of a tag list whose look depends on liveType: 1 live now, 2 upcoming, and 3
 * and 4 replay-style rows with a watch count and a time. Rows are recycled, so each case sets the
 * visibility of the views it relies on and either zeroes or restores left margins. The original
 * margins are read from the first bound row and kept for later restores. A tap opens the live
 * screen for types 1, 2 and 4 and the video course screen for type 3, each given the course id and
 * title.
 */
package cn.com.syrerel.modern.module.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.model.TagListData;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

/**
 * 标签列表Adapter
 */
public class TagListCourseAdapter extends BaseRecycleViewAdapter<TagListData.CourseBean> {


    public TagListCourseAdapter(Context ctx, List<TagListData.CourseBean> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    /**
     * Becomes true after the first bind records the layout's own left margins of the member row
     * and the tip. Cases 3 and 4 restore these after cases 1 or 2 have zeroed them on the same
     * recycled view.
     */
    private boolean mMarginsSaved;
    private int mMemberLeftMargin;
    private int mTipLeftMargin;

    /**
     * Replaces only the left margin and keeps the other params. The cast requires the view's
     * params to be MarginLayoutParams.
     */
    private static void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = margin;
        view.setLayoutParams(params);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final TagListData.CourseBean data) {
        ImageView mIvRelevantCourseCovere = (ImageView) holder.getView(R.id.course_terminal_relevant_course_cover);
        TextView mTvLiveType = (TextView) holder.getView(R.id.tv_live_type);
        TextView mTvRelevantTitle = (TextView) holder.getView(R.id.course_terminal_relevant_course_tilte);
        TextView mTvTeacherName = (TextView) holder.getView(R.id.tv_teacher_name);
        TextView mTvTeacherJobName = (TextView) holder.getView(R.id.tv_teacher_job_name);
        FrameLayout mFlTimeRoot = (FrameLayout) holder.getView(R.id.flayout_time_root);
        TextView mTvTime = (TextView) holder.getView(R.id.course_terminal_relevant_course_time);
        TextView mTvLiveBackTime = (TextView) holder.getView(R.id.tv_live_back_time);
        RelativeLayout mRlMemberRoot = (RelativeLayout) holder.getView(R.id.rl_member_root);
        ImageView mIvMember = (ImageView) holder.getView(R.id.iv_member);
        TextView mTvRelevantTip = (TextView) holder.getView(R.id.course_terminal_relevant_course_tip);
        // The margins must be read before any case changes them; otherwise a zeroed value could be
        // saved as the default.
        if (!mMarginsSaved) {
            mMemberLeftMargin = ((ViewGroup.MarginLayoutParams) mRlMemberRoot.getLayoutParams()).leftMargin;
            mTipLeftMargin = ((ViewGroup.MarginLayoutParams) mTvRelevantTip.getLayoutParams()).leftMargin;
            mMarginsSaved = true;
        }

        UniversalImageLoadTool.disPlay(data.imageUrl, mIvRelevantCourseCovere);
        mTvRelevantTitle.setText(data.title);
        // Names longer than five characters are cut to five plus an ellipsis, so a seven-character
        // name shows its first five followed by "...".
        if (data.techNickName.length() > 5) {
            mTvTeacherName.setText(data.techNickName.substring(0, 5) + "...");
        } else {
            mTvTeacherName.setText(data.techNickName);
        }
        // The job name is shown after a separator only when present, and hidden otherwise so a
        // recycled row drops an earlier one.
        if (!StringUtils.isEmpty(data.techJobName)) {
            mTvTeacherJobName.setVisibility(View.VISIBLE);
            mTvTeacherJobName.setText(" | " + data.techJobName);
        } else {
            mTvTeacherJobName.setVisibility(View.GONE);
        }
        //直播状态1: 直播中,2: 预告，3: 回看; 4 视频
        switch (data.liveType) {
            // Live now: the time area and member icon are hidden, and both the member row and the
            // tip lose their left margin so the tip text starts at the row's edge.
            case 1:
                mFlTimeRoot.setVisibility(View.GONE);
                mTvLiveType.setVisibility(View.VISIBLE);
                mRlMemberRoot.setVisibility(View.VISIBLE);
                mIvMember.setVisibility(View.GONE);
                mTvLiveType.setText("直播");
                ViewGroup.MarginLayoutParams memberParams = (ViewGroup.MarginLayoutParams) mRlMemberRoot.getLayoutParams();
                memberParams.leftMargin = 0;
                mRlMemberRoot.setLayoutParams(memberParams);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvRelevantTip.getLayoutParams();
                params.leftMargin = 0;
                mTvRelevantTip.setLayoutParams(params);
                mTvRelevantTip.setText("直播中");

                break;
            // Upcoming: shows the start time string instead of the replay time and zeroes the tip
            // margin.
            case 2:
                mFlTimeRoot.setVisibility(View.VISIBLE);
                mTvLiveBackTime.setVisibility(View.GONE);
                mTvLiveType.setVisibility(View.VISIBLE);
                mTvTime.setVisibility(View.VISIBLE);
                mRlMemberRoot.setVisibility(View.VISIBLE);
                mIvMember.setVisibility(View.GONE);
                mTvTime.setText(data.startTime);
                mTvLiveType.setText("预告");
                ViewGroup.MarginLayoutParams tipParams = (ViewGroup.MarginLayoutParams) mTvRelevantTip.getLayoutParams();
                tipParams.leftMargin = 0;
                mTvRelevantTip.setLayoutParams(tipParams);
                mTvRelevantTip.setText("即将开始");
                break;
            // Replay: no type label, the member icon and watch count appear with the saved
            // margins, and the live time replaces the start time.
            case 3:
                mFlTimeRoot.setVisibility(View.VISIBLE);
                mTvLiveBackTime.setVisibility(View.VISIBLE);
                mTvTime.setVisibility(View.GONE);
                mTvLiveType.setVisibility(View.GONE);
                mRlMemberRoot.setVisibility(View.VISIBLE);
                mIvMember.setVisibility(View.VISIBLE);
                setLeftMargin(mRlMemberRoot, mMemberLeftMargin);
                setLeftMargin(mTvRelevantTip, mTipLeftMargin);
                mTvRelevantTip.setText(StringUtils.formatNum(data.watchTotal));
                mTvLiveBackTime.setText(data.liveTime);
                break;
            // Same layout as type 3 but with a type label shown; margins are restored the same
            // way.
            case 4:
                mFlTimeRoot.setVisibility(View.VISIBLE);
                mTvTime.setVisibility(View.GONE);
                mTvLiveBackTime.setVisibility(View.VISIBLE);
                mTvLiveType.setVisibility(View.VISIBLE);
                mRlMemberRoot.setVisibility(View.VISIBLE);
                mIvMember.setVisibility(View.VISIBLE);
                mTvLiveType.setText("回顾");
                setLeftMargin(mRlMemberRoot, mMemberLeftMargin);
                setLeftMargin(mTvRelevantTip, mTipLeftMargin);
                mTvRelevantTip.setText(StringUtils.formatNum(data.watchTotal));
                mTvLiveBackTime.setText(data.liveTime);
                break;
        }

        // The listener reads liveType from the captured item at tap time. Values outside 1 to 4
        // start no screen but still increment the topic click counter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.TAG_TOPIC_CLICK);
                Bundle bundle = new Bundle();
                // Types 1, 2 and 4 all open the live screen and only type 3 opens the video course
                // screen. Both branches pass courseId and title under the same bundle keys and
                // increment their own list counter.
                switch (data.liveType) {
                    case 1:
                    case 2:
                    case 4:
                        Intent intent = new Intent(mContext, LiveTerminalActivity.class);
                        bundle.putInt("courseId", data.courseId);
                        bundle.putString("title", data.title);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        CountUtils.incCounterAsyn(MofangConstant.FIND_COURSE_TABE_LIST_LIVE);
                        break;
                    case 3:
                        Intent mIntent = new Intent(mContext, VideoCourseTerminalActivity.class);
                        bundle.putInt("courseId", data.courseId);
                        bundle.putString("title", data.title);
                        mIntent.putExtras(bundle);
                        mContext.startActivity(mIntent);
                        CountUtils.incCounterAsyn(MofangConstant.FIND_COURSE_TABE_LIST_VIDEO);
                        break;
                }
            }
        });

    }
}
