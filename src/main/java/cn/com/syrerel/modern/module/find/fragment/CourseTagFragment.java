/*
 * Shows a paged list of courses for one tag and opens a live or video course screen when a row is
 * tapped. The layout is inflated once and reused, and the first request waits until the view
 * exists and the fragment is visible. loadData posts the request, and its callback parses the JSON
 * into TagListData and rewrites the paging fields (pageNo, pageSize, total, pageTotal) that
 * onLoadMore reads to decide whether to ask for another page. Failed loads undo the page step, so
 * the next load-more asks for the same page again. The inner adapter renders each row and picks
 * the target screen from the course's liveType.
 */
package cn.com.syrerel.modern.module.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.model.TagListData;
import cn.com.syrerel.modern.module.find.widgets.headviewpager.HeadScrollHelper;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门推荐模块下的fragment
 */
public class CourseTagFragment extends BaseFragment implements HeadScrollHelper.ScrollableContainer{

    /**
     * Kept across onCreateView calls so the layout, list and adapter are built only once for this
     * fragment instance.
     */
    private View view;
    private ImageView mIvBackTop;

    private List<TagListData.CourseBean> mDatas;
    private CourseTagFmAdapter mCourseTagFmAdapter;

    private UEView mUeView;
    private PullToRefreshListView mPtrlvContent;

    //传过来的tagid
    private int tagId;
    /**
     * onLoadMore raises pageNo before a request, showLoadFailure lowers it again, and a successful
     * response overwrites it with the server's value.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * total and pageTotal come from the last successful response and stay 0 until one arrives.
     */
    private int total;
    private int pageTotal;
    /**
     * Stays true until setFoceNetwork runs, which lets lazyLoad start the automatic first load
     * only once.
     */
    private boolean isFirstInLoad = true;
    /**
     * Chosen by setFoceNetwork and read by every request to pick FORCE_NETWORK over CACHE_FIRST.
     */
    private boolean isFoceNetwork;
    /**
     * Written in onScroll on every scroll callback, but only applied to the button in
     * onScrollStateChanged.
     */
    private boolean isShowBackToTop;

    //相关标志位判断
    private boolean isVisible;
    /**
     * setUserVisibleHint can arrive before onCreateView, so lazyLoad needs both this flag and
     * isVisible before it requests anything.
     */
    private boolean isViewPrepared;

    /**
     * The tag id travels in the arguments Bundle, which the platform restores when it recreates
     * the fragment, and onCreate reads it back.
     */
    public static CourseTagFragment newInstance(int tagId) {
        Bundle bundle = new Bundle();
        bundle.putInt("tagId", tagId);
        CourseTagFragment tagFragment = new CourseTagFragment();
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments tagId stays 0, and that 0 is sent as the tagId parameter.
            tagId = bundle.getInt("tagId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.course_fragment_hot_tag_fm_layout, container, false);
            isViewPrepared = true;
            initView();
            initListener();
            // Covers the case where the fragment became visible before its view existed; otherwise
            // lazyLoad returns at once.
            lazyLoad();
        } else {
            // A reused view may still be attached to its previous container; removeAllViews clears
            // every child of that container, this view included, so it can be returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // Does nothing until onCreateView has set isViewPrepared, and nothing after the first
            // load.
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    private void initView() {
        mPtrlvContent = (PullToRefreshListView) view.findViewById(R.id.ptrlv_hot_tag_fm);
        // Pull-to-refresh is off, so the empty onRefresh below never has work to do; only
        // load-more is active.
        mPtrlvContent.setPullRefreshEnable(false);
        mPtrlvContent.setPullLoadEnable(true);
        mDatas = new ArrayList<>();
        mCourseTagFmAdapter = new CourseTagFmAdapter(getActivity(), mDatas);
        mPtrlvContent.setAdapter(mCourseTagFmAdapter);
        mPtrlvContent.getmFooterView().setBottomMargin(DisplayUtils.dip2px(getActivity(), 40));

        mIvBackTop = (ImageView) view.findViewById(R.id.iv_backToTop);
        mIvBackTop.setVisibility(View.GONE);

        mUeView = (UEView) view.findViewById(R.id.ue_view);

        // The loading view stays until the first response hides it or replaces it with the no-data
        // or error view.
        mUeView.showLoading();
    }

    private void initListener() {
        mPtrlvContent.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Offline, pageNo is left as is and the list footer is stopped with a toast.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    pageNo++;
                    // pageTotal is below 1 before any successful response or when total is 0; then
                    // the footer is hidden but the request below still goes out.
                    if (pageTotal < 1) {
                        mPtrlvContent.hideFooterView();
                    } else if (pageTotal < pageNo) {
                        mPtrlvContent.notMoreData();
                        mPtrlvContent.getmFooterView().setBottomMargin(DisplayUtils.dip2px(getContext(), 57));
                        // A total of 1 or 2 hides the footer completely instead of showing the
                        // no-more message.
                        if (total > 0 && total < 3) {
                            mPtrlvContent.hideFooterView();
                        }
                        return;
                    }
                    loadData(tagId, true);
                } else {
                    // The list's own bottom margin is set to 16dp while offline.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPtrlvContent.getLayoutParams();
                    params.bottomMargin = DisplayUtils.convertDIP2PX(getActivity(), 16);
                    mPtrlvContent.setLayoutParams(params);
                    mPtrlvContent.stopLoadMore();
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.notify_no_network));
                }
            }
        });

        mPtrlvContent.setOnScrollListener(new PullToRefreshListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 控制回到顶部按钮显示
                if (isShowBackToTop) {
                    mIvBackTop.setVisibility(View.VISIBLE);
                } else {
                    mIvBackTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                final View c = view.getChildAt(0);
                if (c != null) {
                    int top = c.getTop();
                    int position = view.getFirstVisiblePosition();
                    // Estimates the scroll offset from the first visible row, assuming every row
                    // is as tall as it. Example: top -120, position 20, height 300 gives 120 +
                    // 6000 = 6120.
                    int y = Math.abs(-top) + position * c.getHeight();
                    int threeScreens = ScreenUtils.getScreenHeight(getActivity());
                    // The threshold is twice the value from ScreenUtils.getScreenHeight; with 2000
                    // the button is due from an offset of 4000, so the example above would show
                    // it.
                    if (y >= threeScreens * 2) {
                        isShowBackToTop = true;
                    } else {
                        isShowBackToTop = false;
                    }
                }
            }
        });

        mIvBackTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPtrlvContent.smoothScrollToPosition(0);
                // Hidden at once; the next scroll state change sets it again from isShowBackToTop.
                mIvBackTop.setVisibility(View.GONE);
            }
        });

        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // 重新加载
                mUeView.showLoading();
                // Reload always starts again from page 1 and uses the isFoceNetwork value chosen
                // earlier.
                loadData(tagId, false);
            }
        });
    }

    /**
     * 第一次加载设为强制网络
     */
    private void setFoceNetwork() {
        // Only lazyLoad calls this, and only while isFirstInLoad is true, so in this class it runs
        // once and its choice applies to every later request, load-more and reload included. The
        // first load forces the network when online and falls back to cache-first when offline.
        if (isFirstInLoad) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                isFoceNetwork = true;
            } else {
                isFoceNetwork = false;
            }
            isFirstInLoad = false;
        } else {
            isFoceNetwork = true;
        }
    }

    private void lazyLoad() {
        // Returns until the view is built and the fragment is visible, and returns for good once
        // the first load has started.
        if (!isViewPrepared || !isVisible || !isFirstInLoad) {
            return;
        }
        setFoceNetwork();
        loadData(tagId, false);
    }

    /**
     * 加载数据
     */
    public void loadData(int tagId, final boolean isLoadMore) {
        // A first load or reload always asks for page 1; load-more uses the pageNo onLoadMore has
        // already raised.
        if (!isLoadMore) {
            pageNo = 1;
        }
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("from", "courseTab");
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        bodyMap.put("tagId", String.valueOf(tagId));

        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        String respDataJson = response.getResponse();
                        Gson gson = new Gson();
                        TagListData tagListData = gson.fromJson(respDataJson, TagListData.class);
                        // A list is shown only for status 0 with a non-null course array. Any
                        // other status, an empty body or malformed JSON shows the no-data view on
                        // a first load or reload, and keeps the shown list on load-more.
                        if (tagListData != null && tagListData.status == 0 && tagListData.course != null) {
                            mUeView.hideAll();
                            // The server's pageNo and pageSize replace the local ones, so the next
                            // load-more continues from the page the server reports.
                            pageNo = tagListData.pageNo;
                            pageSize = tagListData.pageSize;
                            total = tagListData.total;
                            // pageTotal is what onLoadMore compares pageNo against to decide
                            // whether to ask again.
                            pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                            if (isLoadMore) {
                                // Load-more appends the new page and closes the footer; a first
                                // load or reload replaces the whole list.
                                mDatas.addAll(tagListData.course);
                                mPtrlvContent.stopLoadMore();
                            } else {
                                mDatas.clear();
                                mDatas.addAll(tagListData.course);
                            }
                            // Passes the same list instance the adapter already holds, then
                            // refreshes the rows.
                            mCourseTagFmAdapter.notifyDataChanged(mDatas);
                        } else {
                            showLoadFailure(isLoadMore);
                        }
                    } else {
                        showLoadFailure(isLoadMore);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showLoadFailure(isLoadMore);
                }
            }

            @Override
            public void onException(Exception arg0) {
                // On a first load or reload without network the error view is shown, which offers
                // reload. Any other such failure shows the no-data view.
                if (isLoadMore) {
                    // A failed load-more keeps the shown list and undoes the page step.
                    showLoadFailure(true);
                } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    mUeView.showError();
                } else {
                    mUeView.showNoData();
                }
            }
        };

        // Asynchronous GET to the tag list endpoint with the paging and tag parameters in bodyMap.
        HttpManager.getInstance().asyncRequest(Urls.TAG_LIST, callBack,
                isFoceNetwork ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST,
                HttpManager.RequestMode.GET, "", null, bodyMap);

    }

    /**
     * For load-more, undoes onLoadMore's pageNo++ so retrying asks for the same page, and keeps
     * the rows already shown; for a first load or reload, shows the no-data view.
     */
    private void showLoadFailure(boolean isLoadMore) {
        if (isLoadMore) {
            pageNo--;
            mPtrlvContent.stopLoadMore();
        } else {
            mUeView.showNoData();
        }
    }

    /**
     * Hands the course list to HeadScrollHelper as this fragment's scrollable area.
     */
    @Override
    public View getScrollableView() {
        return mPtrlvContent;
    }

    /**
     * Starts with the fragment's own mDatas list, so appends in loadData are seen by getCount once
     * the data set is refreshed.
     */
    class CourseTagFmAdapter extends BaseAdapter {

        Context mContext;
        List<TagListData.CourseBean> mDatas;

        CourseTagFmAdapter(Context mContext, List<TagListData.CourseBean> mDatas) {
            this.mDatas = mDatas;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tody_recommend_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last row hides its spacer so no gap follows the final item.
            if (position == (mDatas.size() - 1)) {
                holder.mVSpace.setVisibility(View.GONE);
            } else {
                holder.mVSpace.setVisibility(View.VISIBLE);
            }

            final TagListData.CourseBean course = mDatas.get(position);
            UniversalImageLoadTool.disPlay(course.imageUrl, holder.mIvConver);
            holder.mTvTitle.setText(course.title);
            // With an empty job name only the nickname is shown; otherwise both are joined, e.g.
            // "name / job".
            if (!StringUtils.isEmpty(course.techJobName)) {
                holder.mTvTeachInfo.setText(course.techNickName + " / " + course.techJobName);
            } else {
                holder.mTvTeachInfo.setText(course.techNickName);
            }

            // liveType 1 shows both icons and the "直播中" tip, 2 shows the class icon and the start
            // time, 3 hides both icons and shows liveTime, and 4 shows the class icon and liveTime
            // after "回顾".
            final int liveType = course.liveType;
            switch (liveType) {
                case 1:
                    holder.mIvLiveIcon.setVisibility(View.VISIBLE);
                    holder.mIvLiveClassIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(R.mipmap.today_live_dynamic_icon, holder.mIvLiveIcon, null, null);
                    holder.mTvTip.setText("直播中");
                    break;
                case 2:
                    holder.mIvLiveIcon.setVisibility(View.GONE);
                    holder.mIvLiveClassIcon.setVisibility(View.VISIBLE);
                    holder.mTvTip.setText("预告 " + course.startTime);
                    break;
                case 3:
                    holder.mIvLiveIcon.setVisibility(View.GONE);
                    holder.mIvLiveClassIcon.setVisibility(View.GONE);
                    holder.mTvTip.setText(course.liveTime);
                    break;
                case 4:
                    holder.mIvLiveIcon.setVisibility(View.GONE);
                    holder.mIvLiveClassIcon.setVisibility(View.VISIBLE);
                    holder.mTvTip.setText("回顾 " + course.liveTime);
                    break;
            }

            // Types 1, 2 and 4 count a live hit and open LiveTerminalActivity; type 3 counts a
            // video hit and opens VideoCourseTerminalActivity. Both pass courseId, title and
            // imageUrl, and other types do nothing on tap.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    switch (liveType) {
                        case 1: //直播中
                        case 2: //预告
                        case 4:
                            CountUtils.incCounterAsyn(MofangConstant.HOME_COURSE_LIVE);
                            Intent intent = new Intent(getActivity(), LiveTerminalActivity.class);
                            bundle.putInt("courseId", course.courseId); //课程ID
                            bundle.putString("title", course.title); //课程title
                            bundle.putString("imageUrl", course.imageUrl); //课程imageUrl
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 3:
                            CountUtils.incCounterAsyn(MofangConstant.HOME_COURSE_VIDEO);
                            Intent mIntent = new Intent(CourseTagFmAdapter.this.mContext, VideoCourseTerminalActivity.class);
                            bundle.putInt("courseId", course.courseId); //课程ID
                            bundle.putString("title", course.title); //课程title
                            bundle.putString("imageUrl", course.imageUrl); //课程imageUrl
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                            break;
                    }
                }
            });

            return convertView;
        }

        /**
         * Swaps in the given list reference, then redraws every row from it.
         */
        public void notifyDataChanged(List<TagListData.CourseBean> mDatas) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        /**
         * Created once per inflated row and stored as the row's tag, so a recycled row reuses its
         * looked-up views.
         */
        class ViewHolder {

            View root;
            ImageView mIvConver;
            View mVSpace;
            ImageView mIvLiveIcon;
            ImageView mIvLiveClassIcon;
            TextView mTvTitle;
            TextView mTvTeachInfo;
            TextView mTvTip;

            public ViewHolder(View root) {
                this.root = root;
                mIvConver = (ImageView) root.findViewById(R.id.today_recommend_cover);
                mVSpace = root.findViewById(R.id.today_recommend_space);
                mIvLiveIcon = (ImageView) root.findViewById(R.id.today_recommend_live_icon);
                mTvTitle = (TextView) root.findViewById(R.id.today_recommend_title);
                mTvTeachInfo = (TextView) root.findViewById(R.id.today_recommend_teach_info);
                mTvTip = (TextView) root.findViewById(R.id.today_recommend_tip);
                mIvLiveClassIcon = (ImageView) root.findViewById(R.id.iv_live_class_icon);
            }
        }
    }
}
