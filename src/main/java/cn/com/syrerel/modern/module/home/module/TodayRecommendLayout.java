/*
 * Shows today's recommended courses. showDatas clears the content layout and inflates one row per
 * item, with cover, title, teacher line and a status tip chosen by liveType. A cover tap for
 * liveType 1, 2 or 4 opens the live terminal screen through ActivityTransition with the cover
 * view, while liveType 3 starts the video course screen. After the tap's navigation, analytics are
 * recorded for the tapped position. The Activity given to showDatas is held by each row's click
 * handler for the live screen, while mContext serves the video screen and analytics.
 */
package cn.com.syrerel.modern.module.home.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.home.model.TodayRecommend;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.transition.activitytransition.ActivityTransition;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.List;

/**
 * Description 今日推荐
 */
public class TodayRecommendLayout extends FrameLayout {
    private  Context mContext;
    private  LayoutInflater mInflater;
    private  LinearLayout contentLayout;
    private View root;

    public TodayRecommendLayout(Context context) {
        this(context,null);
    }

    public TodayRecommendLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TodayRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the root without a parent and adds it as the only child; all rows later go into
     * contentLayout inside it.
     */
    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.home_today_recommend_root, null);
        contentLayout = (LinearLayout) root.findViewById(R.id.today_recommend_content_layout);
        addView(root);
    }

    public void showDatas(List<TodayRecommend> todayRecommends,final Activity activity){
        // A null or empty list returns at once, leaving any earlier rows and this view's
        // visibility unchanged.
        if(todayRecommends==null||todayRecommends.size()==0){
            return;
        }
        // Clearing first makes repeated calls replace the rows rather than add to them.
        contentLayout.removeAllViews();
        for (int i = 0; i < todayRecommends.size(); i++) {
            final TodayRecommend mTodayRecommend = todayRecommends.get(i);
            View mContentView = mInflater.inflate(R.layout.tody_recommend_item, null);
            contentLayout.addView(mContentView);
            final ImageView mIvTodayRecommendCover = (ImageView) mContentView.findViewById(R.id.today_recommend_cover);
            ImageView mIvTodayRecommendDynamicIcon = (ImageView) mContentView.findViewById(R.id.today_recommend_live_icon);
            TextView mTvTodayRecommendTilte = (TextView) mContentView.findViewById(R.id.today_recommend_title);
            TextView mTvTodayRecommendTeachInfo = (TextView) mContentView.findViewById(R.id.today_recommend_teach_info);
            final TextView mTvTodayRecommendViedoTip = (TextView) mContentView.findViewById(R.id.today_recommend_tip);
            View mTodayRecommendSpace=mContentView.findViewById(R.id.today_recommend_space);
            ImageView mIvLiveClassIcon= (ImageView) mContentView.findViewById(R.id.iv_live_class_icon);
            // The spacer under the last row is hidden, so three items give two visible spacers.
            if (i == todayRecommends.size() - 1) {
                mTodayRecommendSpace.setVisibility(GONE);
            }
            UniversalImageLoadTool.disPlay(mTodayRecommend.imageUrl, mIvTodayRecommendCover);
            mTvTodayRecommendTilte.setText(mTodayRecommend.title);
            // The job name is added after a slash only when it is non-empty; otherwise only the
            // nickname shows.
            if(StringUtils.isEmpty(mTodayRecommend.techJobName)){
                mTvTodayRecommendTeachInfo.setText(mTodayRecommend.techNickName);
            }else{
                mTvTodayRecommendTeachInfo.setText(mTodayRecommend.techNickName + " / " + mTodayRecommend.techJobName);
            }
            final int liveType = mTodayRecommend.liveType;
            // The tip text depends on liveType. 1 shows a fixed label with the animated icon. 2
            // shows a fixed prefix plus startTime. 3 shows liveTime alone and hides the class
            // icon. 4 shows a fixed prefix plus liveTime. Other values leave the row's layout
            // defaults.
            switch (liveType) {
                case 1:
                    mIvTodayRecommendDynamicIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(R.mipmap.today_live_dynamic_icon, mIvTodayRecommendDynamicIcon, null, null);
                    mTvTodayRecommendViedoTip.setText("直播中");
                    mIvLiveClassIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mIvTodayRecommendDynamicIcon.setVisibility(View.GONE);
                    mTvTodayRecommendViedoTip.setText("预告 " + mTodayRecommend.startTime);
                    mIvLiveClassIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mIvTodayRecommendDynamicIcon.setVisibility(View.GONE);
                    mTvTodayRecommendViedoTip.setText(mTodayRecommend.liveTime);
                    mIvLiveClassIcon.setVisibility(View.GONE);
                    break;
                case 4:
                    mIvTodayRecommendDynamicIcon.setVisibility(View.GONE);
                    mTvTodayRecommendViedoTip.setText("回顾 "+mTodayRecommend.liveTime);
                    mIvLiveClassIcon.setVisibility(View.VISIBLE);
                    break;
            }
            // i is copied into a final local so the click handler reports this row's index to
            // operateId.
            final int finalI = i;
            mIvTodayRecommendCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // liveType 1, 2 and 4 go to the live screen with the transition flag set. 3
                    // goes to the video course screen. Any other type starts nothing but still
                    // reaches operateId.
                    switch (liveType) {
                        case 1:
                        case 2://直播预告
                        case 4:
                            Intent mIntent = new Intent(activity, LiveTerminalActivity.class);
                            bundle.putInt("courseId", mTodayRecommend.courseId);
                            bundle.putString("imageUrl", mTodayRecommend.imageUrl);
                            bundle.putString("title", mTodayRecommend.title);
                            bundle.putBoolean("transition",true);//标志还有平移动画
                            mIntent.putExtras(bundle);
                            ActivityTransition.transitionToActivity(activity, mIvTodayRecommendCover, mIntent);
                            break;
                        case 3:
                            bundle.putInt("courseId", mTodayRecommend.courseId);
                            bundle.putString("title", mTodayRecommend.title);
                            bundle.putString("imageUrl", mTodayRecommend.imageUrl);
                            Intent intent = new Intent(mContext, VideoCourseTerminalActivity.class);
                            intent.putExtras(bundle);
                            // This screen is started from mContext directly, without the cover
                            // transition used for live types.
                            mContext.startActivity(intent);
                            break;
                    }
                    operateId(finalI);
                }
            });
        }
    }

    /**
     * Only the first three positions are counted. Index 0, 1 and 2 each map to their own counter
     * and event option, and index 3 or higher records nothing.
     */
    private void operateId(int finalI) {
        if(finalI ==0){
            CountUtils.incCounterAsyn(MofangConstant.TODAY_RECOMMEND_1);
            Mofang.onEvent(mContext, "today_recommend", "option1");
        }else if(finalI ==1){
            CountUtils.incCounterAsyn(MofangConstant.TODAY_RECOMMEND_2);
            Mofang.onEvent(mContext, "today_recommend", "option2");
        }else if(finalI ==2){
            CountUtils.incCounterAsyn(MofangConstant.TODAY_RECOMMEND_3);
            Mofang.onEvent(mContext, "today_recommend", "option3");
        }
    }
}
