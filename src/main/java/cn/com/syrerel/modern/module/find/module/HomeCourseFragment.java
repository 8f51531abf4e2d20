/*
 * A fragment that builds a course page from one JSON response: a two-column focus grid, a strip of
 * hot teachers, and a tabbed pager with one page fragment per tag. onCreateView inflates the
 * layout once and runs init, which sets up the views, starts loadData and then wires the
 * listeners. loadData uses setForceNetwork to choose between forcing the network and reading the
 * cache first, then parses the response with Gson. On success it refills the titles and fragments
 * lists, which the inner adapter reads directly. Pull-to-refresh and the reload button both call
 * loadData again, and the page listener tells the head pager which tag fragment is the scrolling
 * one.
 */
package cn.com.syrerel.modern.module.find.module;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.find.ModernBigNameLayout;
import cn.com.syrerel.modern.module.find.TeacherListActivity;
import cn.com.syrerel.modern.module.find.adapter.CourseFocusAdapter;
import cn.com.syrerel.modern.module.find.fragment.CourseTagFragment;
import cn.com.syrerel.modern.module.find.model.CoursePage;
import cn.com.syrerel.modern.module.find.widgets.PullToRefreshLayoutForModern;
import cn.com.syrerel.modern.module.find.widgets.headviewpager.HeadScrollHelper;
import cn.com.syrerel.modern.module.find.widgets.headviewpager.PullableHeadViewPager;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现课程页面
 */
public class HomeCourseFragment extends BaseFragment {
	
	/**
	 * Set from getActivity() in init, before any view setup or request uses it.
	 */
	private Context mContext;
    /**
     * The root view is cached, so a later onCreateView returns the same view without running init
     * again.
     */
    private View view;
    private ImageView mIvAllTags;
    private List<CoursePage.Focus> mFocuses;
    /**
     * Filled from the response and passed to modernBigNameLayout by showModernBigNames.
     */
    private  List<CoursePage.HotTeacther> hotTeachers;
    
    private PullToRefreshLayoutForModern mPtrlContentRoot;
    private PullableHeadViewPager mHeadViewPager;
    private RecyclerView mRvFocus;
    
    private View mRlayoutAllTeachers;
    private UEView mUeView;
    /**
     * titles and fragments are parallel: index i of each comes from the same tag, and the
     * adapter's getCount uses titles alone, so both must always hold the same number of entries.
     */
    private List<String> titles = new ArrayList<>();
    private List<CourseTagFragment> fragments = new ArrayList<>();
    private ViewPager mVpContent;
    /**
     * Only the first load may fall back to the cache. Every load after it forces the network.
     */
    private boolean isFirstIn = true;
    
    private TabPageIndicator mTabPageIndicator;
    private ModernBigNameLayout modernBigNameLayout;
    /**
     * Recomputed by setForceNetwork at the start of each loadData.
     */
    private boolean isForceNetwork ;
    private CourseFocusAdapter mCourseFocusAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.home_course_fragment,null);
            init();
        }else {
        	// A reused view may still be attached to its old parent, and a view cannot be added to
        	// a second parent, so that parent's children are removed first.
        	ViewGroup group = (ViewGroup) view.getParent();
            if (group != null) {
                group.removeAllViews();
            }
        }
        return view;
    }

    private void init(){
        mContext = getActivity();
        initView();
        loadData();
        setListener();
    }



    private void initView(){
        mPtrlContentRoot = (PullToRefreshLayoutForModern) view.findViewById(R.id.ptrl_content_root);
        mHeadViewPager = (PullableHeadViewPager) view.findViewById(R.id.head_view_page);
        mRvFocus = ((RecyclerView) view.findViewById(R.id.rv_course_tag));
        mRvFocus.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRvFocus.addItemDecoration(new RecyclerView.ItemDecoration() {
			
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
				int spanCount = gridLayoutManager.getSpanCount();
                int viewPosition = parent.getChildLayoutPosition(view);
               // In a 2-span grid, even positions sit in the left column. Positions 0 and 2 get a
               // 1dp right gap as a vertical divider, while 1 and 3 get none.
               if (viewPosition % 2 == 0) {
                   outRect.right = DisplayUtils.dip2px(mContext, 1);

               }
               
               // Only items past the first row get a 1dp top gap. With spanCount 2, positions 0
               // and 1 have none and position 2 onward do.
               if (viewPosition >= spanCount) {
                   outRect.top = DisplayUtils.dip2px(mContext, 1);
               }
			}
		});
        mRlayoutAllTeachers = view.findViewById(R.id.tv_all_teachers);
        modernBigNameLayout = ((ModernBigNameLayout)view.findViewById(R.id.tl_tab));
        mIvAllTags = (ImageView)view.findViewById(R.id.iv_all_tags);
        mTabPageIndicator = (TabPageIndicator)view.findViewById(R.id.tpi_indicator);
        mVpContent =(ViewPager)view.findViewById(R.id.vp_content);
        mUeView = (UEView) view.findViewById(R.id.ue_view);
        // The loading state stays until a callback replaces it with content, no-data or error.
        mUeView.showLoading();
        
    }

    /**
     * On the first call, forces the network when it is available and otherwise uses the cache
     * first. On every later call it forces the network.
     */
    private void setForceNetwork(){
    	if(isFirstIn){
    		if(NetworkUtils.isNetworkAvailable(mContext)){
    			isForceNetwork = true;
    		}else {
    			isForceNetwork = false;
			}
            isFirstIn = false;
        }else {
            isForceNetwork = true;
      }
    	
    	
    }
	private void loadData(){
		// Must run before the request below, which reads isForceNetwork.
		setForceNetwork();
		HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
			
			@Override
			public void onSuccess(HttpManager.PCResponse response) {
				// The refresh is ended before parsing, so the pull indicator stops even when the
				// result is no data.
				mPtrlContentRoot.refreshFinish();
				try {
					CoursePage coursePage = null;
					if(response == null||StringUtils.isEmpty(response.getResponse())){
						mUeView.showNoData();
						return;
					}
					
					String respDataJson = response.getResponse();
					Gson gson = new Gson();
					coursePage = gson.fromJson(respDataJson,CoursePage.class);
					// A non-zero status, any missing section or an empty tag list is treated as no
					// data. Requiring at least one tag also guarantees that fragments.get(0) below
					// exists.
					if(coursePage == null ||coursePage.status != 0||coursePage.focus == null||coursePage.hotTeacther == null ||coursePage.tagList == null||coursePage.tagList.isEmpty()) {
						mUeView.showNoData();
						if (coursePage != null) {
							// The server message is shown only when the JSON parsed into an
							// object.
							ToastUtils.show(mContext, coursePage.msg, Toast.LENGTH_LONG);
						}
					}else {
						// The activity may be gone by the time the response arrives; the child
						// manager cannot be made for a detached fragment.
						if (!isAdded()) {
							return;
						}
						mUeView.hideAll();
						mFocuses = coursePage.focus;
						showFocus();
						hotTeachers = coursePage.hotTeacther;
						showModernBigNames();
						// Clearing first makes a refresh replace the tabs instead of appending to
						// them.
						titles.clear();
						fragments.clear();
						for (CoursePage.TagList tag : coursePage.tagList) {
							titles.add(tag.tagName);
							fragments.add(CourseTagFragment.newInstance(tag.tagId));
						}
						// The child FragmentManager is used so the tab pages are owned by this
						// fragment.
						mVpContent.setAdapter(new CourseTagFragmentAdapter(getChildFragmentManager()));
						mTabPageIndicator.setViewPager(mVpContent);
						mTabPageIndicator.setVisibility(View.VISIBLE);
						mTabPageIndicator.notifyDataSetChanged();
						mTabPageIndicator.setCurrentItem(0);
						// The cast relies on CourseTagFragment implementing ScrollableContainer.
						// The first tab is selected above, so its fragment starts as the scroll
						// target.
						mHeadViewPager.setCurrentScrollableContainer((HeadScrollHelper.ScrollableContainer) fragments.get(0));
						// Set on the indicator, which took over the pager in setViewPager, so page
						// changes reach this listener.
						mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int position) {
								mHeadViewPager.setCurrentScrollableContainer((HeadScrollHelper.ScrollableContainer) fragments.get(position));
							}

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON ends in the same no-data state as an empty response.
					e.printStackTrace();
					mUeView.showNoData();
				}
			}
			
			@Override
			public void onException(Exception exception) {
				// When the network is up, a failure shows no-data. Offline, the error view with
				// its reload button is shown. Either way any running refresh is ended.
				mPtrlContentRoot.refreshFinish();
				if(NetworkUtils.isNetworkAvailable(mContext)){
					mUeView.showNoData();
				}else {
					mUeView.showError();
				}
			}
		};
		// The request is a GET with the app version code in the query. The flag set above picks
		// FORCE_NETWORK or CACHE_FIRST.
		HttpManager.getInstance().asyncRequest(Urls.COURSE_PAGE+"?version="+ Env.versionCode,callBack,isForceNetwork?HttpManager.RequestType.FORCE_NETWORK:HttpManager.RequestType.CACHE_FIRST,HttpManager.RequestMode.GET,"",null,null);
	}
	
	private void showFocus() {
		// With no focus items the grid is hidden. Otherwise a new adapter replaces any earlier
		// one.
		if(mFocuses == null || mFocuses.isEmpty()) {
			mRvFocus.setVisibility(View.GONE);
		}else {
			mCourseFocusAdapter = new CourseFocusAdapter(getActivity(),mFocuses,2);
			mRvFocus.setAdapter(mCourseFocusAdapter);
		}
		
	}

	private void showModernBigNames() {
		// Cleared before adding, so each load replaces the teacher list instead of appending to
		// it.
		modernBigNameLayout.clear();
		modernBigNameLayout.addTag(hotTeachers);
	}


	private void setListener(){

		mPtrlContentRoot.setOnRefreshListener(new PullToRefreshLayoutForModern.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayoutForModern pullToRefreshLayout) {
				// Offline, only a toast is shown and the refresh is ended at once, so the
				// indicator does not keep spinning.
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					ToastUtils.showShort(mContext,getActivity().getResources().getString(R.string.notify_no_network));
					mPtrlContentRoot.refreshFinish();
				}else {
					loadData();
				}
			}
		});
		mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
			
			@Override
			public void onReloadClickListener() {
				if(NetworkUtils.isNetworkAvailable(mContext)){
					// Loading is shown before the request. Offline, the error view stays and only
					// a toast is shown.
					mUeView.showLoading();
					loadData();
				}else {
					ToastUtils.showShort(mContext,getActivity().getResources().getString(R.string.notify_no_network));
				}
			}
		});
		
		mRlayoutAllTeachers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts the tap before opening the teacher list.
				CountUtils.incCounterAsyn(MofangConstant.FIND_HOME_MORE_TEACHER);
				IntentUtils.startActivity(getActivity(), TeacherListActivity.class);
			}
		});


		mIvAllTags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountUtils.incCounterAsyn(MofangConstant.HOME_COURSE_All_TAG);
				IntentUtils.startActivity(getActivity(),AllTagActivity.class);
			}
		});
		
		mTabPageIndicator.setOnTabItemClickListner(new TabPageIndicator.OnTabItemClickListner() {

			@Override
			public void tabItemClick(int itemPosition) {
				// The click is only counted. Page switching goes through the page listener.
				CountUtils.incCounterAsyn(MofangConstant.HOME_COURSE_TAG_CLICK);
			}
		});
		mTabPageIndicator.setOnScrollChangedListner(new TabPageIndicator.OnScrollChangedListner() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// An analytics event is sent on every scroll-change callback, so one swipe may
				// send several events.
				Mofang.onEvent(mContext, "courses_behavior", "热推标签左右滑动");
			}
		});
		modernBigNameLayout.setOnScrollChangedListner(new ModernBigNameLayout.OnScrollChangedListner() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				Mofang.onEvent(mContext, "courses_behavior", "人气导师左右滑动");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page counter goes up on every resume, not only the first.
		CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_FIND);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Reads the outer fragment's titles and fragments lists directly, so it shows whatever the
	 * latest loadData put there.
	 */
	class CourseTagFragmentAdapter extends FragmentStatePagerAdapter{
		public CourseTagFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The null guards never fire here, because both lists are created when declared and
			// are only ever cleared.
			return fragments == null ? null:fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles == null ? null: titles.get(position);
		}

		@Override
		public int getCount() {
			return titles == null ? 0:titles.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager to recreate every page when the data changes, instead
			// of keeping fragments that may now belong to other tags.
			return POSITION_NONE;
		}
		 
	}
}
