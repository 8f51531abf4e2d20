/*
 * Shows a paged list of live courses on top of BaseRecyclerViewListActivity. initView sets up the
 * layout, the loading footer, a vertical layout manager, a one-pixel bottom gap between rows and
 * an adapter over the base class's mData. onCreateReq builds the request with the device id, and
 * parseList turns each JSON response into LiveVideo items. A scroll listener records whether the
 * list has scrolled more than two screen heights, and the back-to-top button's visibility is
 * applied only when the scroll state changes. Each resume is reported to Mofang and increments a
 * page counter, and tapping a row opens the course through a shared-element transition on its
 * cover.
 */
package cn.com.syrerel.modern.module.live.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.model.LiveList;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.widgets.recycleview.refresh.SimplePullScrollListener;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.transition.activitytransition.ActivityTransition;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LiveListActivity extends BaseRecyclerViewListActivity<LiveList.LiveVideo>{
    @Override
    protected void initView() {
        super.initView();
        addBottomView(R.layout.live_list_layout);
        mIvBackTop = (ImageView) findViewById(R.id.iv_back_to_top);
        customToolbar.setTitle("直播");
        ModernLoadingFooter mModernLoadingFooter = new ModernLoadingFooter(this);
        mModernLoadingFooter.setLoadMoreStyle(1);
        mModernLoadingFooter.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(mModernLoadingFooter);
        setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        // requireNonNull fails at once if the base class has not created mRecyclerView.
        // getItemOffsets ignores the constructor's (1, 1) arguments, so every item gets only a
        // 1-pixel bottom gap and no side or top offsets.
        addItemDecoration(Objects.requireNonNull(mRecyclerView).new SpacesItemDecoration(1, 1) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 1;
            }
        });

        // The adapter is built over the same mData list that the base class holds.
        setAdapter(new LiveListAdapter(mContext, mData, R.layout.lv_live_video_item));
    }
    /**
     * Written in onScroll and read in onScrollStateChanged, so the button follows the most recent
     * scroll distance at the moment the state changes.
     */
    private boolean isShowBackTop;
    private ImageView mIvBackTop;
    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY) {
                super.onScroll(recyclerView, dx, dy, totalX, totalY);
                // The threshold is strictly more than twice the screen height: on a
                // 1920-pixel-tall screen, totalY must exceed 3840 before the button is due to
                // show.
                if (totalY > DisplayUtils.getScreenHeigth(mContext) * 2) {
                    isShowBackTop = true;
                } else {
                    isShowBackTop = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Applying visibility here rather than in onScroll changes the button only when
                // dragging starts or scrolling settles, not on every scroll frame.
                if (isShowBackTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }
        });
        mIvBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation and hides the button at once, without waiting for a
                // scroll-state change.
                mRecyclerView.scrollToPosition(0);
                mIvBackTop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected List<LiveList.LiveVideo> parseList(JSONObject jsonObject) throws Exception {
        LiveList mLiveList = JSONHelper.getObject(jsonObject.toString(), LiveList.class);

        // A null LiveList from JSONHelper yields a null list, not an empty one.
        return mLiveList == null ? null : mLiveList.getData();
    }

    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean isLoadMore) {

    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("deviceId", Mofang.getDevId(mContext));
        // The device id is the only body parameter, and the second argument is passed as null.
        return new Req(Urls.COURSE_LIST_URL, null, bodyMap);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with Mofang.onPause in onPause so that the page's visit is recorded
        // with both a start and an end.
        Mofang.onResume(this, "直播");
        // Runs on every resume, so returning to this screen from a course page counts as a new
        // visit.
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_LIVE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }


    class LiveListAdapter extends BaseRecycleViewAdapter<LiveList.LiveVideo>{

        public LiveListAdapter(Context ctx, List<LiveList.LiveVideo> data, int layoutId) {
            super(ctx, data, layoutId);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, final LiveList.LiveVideo data) {

            ImageView mIvTodayLiveIcon = (ImageView) holder.getView(R.id.iv_todayLiveIcon);
            ImageView mIvClassIcon = (ImageView)holder.getView(R.id.iv_live_class_icon);
            final ImageView mIvLiveVideoCover = (ImageView) holder.getView(R.id.iv_liveVideoCover);
            TextView mTvLiveVideoTitle = (TextView) holder.getView(R.id.tv_liveVideoTitle);
            TextView mTvLiveVideoTechName = (TextView) holder.getView(R.id.tv_liveVideoTechName);
            TextView mTvLiveVideoState = (TextView) holder.getView(R.id.tv_liveVideoState);

            // liveType picks the row style: 1 is live now, 2 is a preview showing the start time,
            // 3 shows the bare duration with no icons, and 4 is a replay with the duration
            // prefixed.
            int liveType = data.getLiveType();
            String duration = data.getLiveTime();
            String startTime = data.getStartTime();
            if (liveType == 1){//正在直播
                mIvTodayLiveIcon.setVisibility(View.VISIBLE);
                mIvClassIcon.setVisibility(View.VISIBLE);
                mTvLiveVideoState.setVisibility(View.VISIBLE);
                mTvLiveVideoState.setText("直播中");
                // Loads the local animated live icon resource into the icon view, passing no
                // options or callback.
                ImageLoader.load(R.mipmap.today_live_dynamic_icon, mIvTodayLiveIcon, null, null);

            } else if (liveType == 2){//直播预告
                mIvTodayLiveIcon.setVisibility(View.GONE);
                mIvClassIcon.setVisibility(View.VISIBLE);
                // A preview row shows "预告 " followed by startTime, for example "预告 20:00"; an
                // empty startTime hides the state text entirely.
                if (!TextUtils.isEmpty(startTime)){
                    mTvLiveVideoState.setVisibility(View.VISIBLE);
                    mTvLiveVideoState.setText("预告 " + startTime);
                } else {
                    mTvLiveVideoState.setVisibility(View.GONE);
                }
            } else if (liveType == 3){
                mIvTodayLiveIcon.setVisibility(View.GONE);
                mIvClassIcon.setVisibility(View.GONE);
                // Type 3 shows the duration string exactly as received; only type 4 adds the "回顾 "
                // prefix.
                if (!TextUtils.isEmpty(duration)){
                    mTvLiveVideoState.setVisibility(View.VISIBLE);
                    mTvLiveVideoState.setText(duration);
                } else {
                    mTvLiveVideoState.setVisibility(View.GONE);
                }
            } else if (liveType == 4){//回顾
                mIvTodayLiveIcon.setVisibility(View.GONE);
                mIvClassIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(duration)){
                    mTvLiveVideoState.setVisibility(View.VISIBLE);
                    mTvLiveVideoState.setText("回顾 " + duration);
                } else {
                    mTvLiveVideoState.setVisibility(View.GONE);
                }
            }
            UniversalImageLoadTool.disPlay(data.getImageUrl(), mIvLiveVideoCover);
            mTvLiveVideoTitle.setText(data.getTitle());
            String techJobName = data.getTechJobName();
            // With nickname N and job J the line reads "N / J"; an empty job name leaves just the
            // nickname.
            if (!TextUtils.isEmpty(techJobName)){
                mTvLiveVideoTechName.setText(data.getTechNickName()+" / "+techJobName);
            } else {
                mTvLiveVideoTechName.setText(data.getTechNickName());
            }
            // A new listener is attached on each bind, capturing this row's data and cover view.
            // The cast requires the adapter's context to be an Activity, and the cover view is
            // handed to ActivityTransition as the shared element, along with the course id, title
            // and image URL in the bundle.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("courseId",data.getCourseId());
                    bundle.putString("title", data.getTitle());
                    bundle.putString("imageUrl",data.getImageUrl());
                    ActivityTransition.transitionToActivity((Activity) LiveListAdapter.this.mContext, mIvLiveVideoCover,bundle);
                }
            });
        }
    }

}
