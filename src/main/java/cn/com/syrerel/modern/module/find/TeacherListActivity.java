/*
 * Shows teachers in a tabbed pager. onCreate runs findViewById, then initData, then setListener,
 * so the view fields exist before the first request or any listener uses them. getData asks the
 * server for the level list. On a status-0 reply with levels it builds the tab titles, "全部老师"
 * first and then one title per level, and installs a fragment pager adapter in which page i>0 maps
 * to level i-1. setViewVisible switches between the progress, no-data, error and content views,
 * and the error view's reload button repeats getData. An "action_back_home" broadcast finishes the
 * activity; the receiver registered in setListener is unregistered in onDestroy.
 */
package cn.com.syrerel.modern.module.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpJsonToData;
import cn.com.syrerel.modern.model.TeacherList;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师列表页面
 */
public class TeacherListActivity extends CustomToolbarActivity {
    private TabPageIndicator indicator;
    private ViewPager vp_teacherList;
    private View progressbar;
    private NetworkErrorView exception_view;
    private View nodata;
    private TextView tv_nodataTip;
    /**
     * Holds the fragment most recently created by getItem; each page creation overwrites it.
     */
    private TeachersTabFragment teacherTabFragment;
    /**
     * Null until the first successful load, which makes getCount return 0; index 0 is the
     * all-teachers tab and index i is the title of teacherLevelList element i-1.
     */
    private List<String> titles;
    /**
     * Starts as an empty list in initData and is replaced by the server's level list; getItem
     * reads it with an offset of one.
     */
    private List<TeacherList.TeacherLevel> teacherLevelList;
    private MyTeacherTabFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        customToolbar.setTitle("摩登老师").showLeftButton(R.mipmap.iv_back);

        initView();
    }

    /**
     * The order matters: the request started by initData and the listeners set later both touch
     * the fields assigned by findViewById.
     */
    private void initView() {
        findViewById();
        initData();
        setListener();
    }

    /**
     * This no-argument overload assigns every view field; the tip text view is looked up inside
     * the no-data layout, not the whole window.
     */
    private void findViewById() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vp_teacherList = (ViewPager) findViewById(R.id.vp_teacherList);
        progressbar = findViewById(R.id.loadView);
        exception_view = (NetworkErrorView) findViewById(R.id.error);
        nodata = findViewById(R.id.no_data);
        tv_nodataTip = (TextView) nodata.findViewById(R.id.tv_nodataTip);
    }

    private void setListener() {
        //给重新加载的listener
        exception_view.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // A retry happens only with a network: the progress view is shown (0 is
                // View.VISIBLE, 8 is View.GONE) and the other three are hidden before the request
                // goes out.
                if (NetworkUtils.isNetworkAvailable(TeacherListActivity.this)) {
                    //可见性处理
                    setViewVisible(0, 8, 8, 8);
                    getData();
                } else {
                    ToastUtils.showShort(TeacherListActivity.this, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });
        //广播接收
        IntentFilter intentFilter = new IntentFilter("action_back_home");
        // setListener runs once from onCreate, so the receiver is registered once and must be
        // released in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    //可见性处理
    private void setViewVisible(int isProgressBarVisible, int isNoDataVisible, int isExceptionViewVisible, int isContentVisible) {
        progressbar.setVisibility(isProgressBarVisible);
        nodata.setVisibility(isNoDataVisible);
        tv_nodataTip.setText("暂无老师");
        exception_view.setVisibility(isExceptionViewVisible);
        vp_teacherList.setVisibility(isContentVisible);
    }

    //设置数据
    private void initData() {
        teacherLevelList = new ArrayList<>();
        getData();
    }

    //数据获取
    private void getData() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("techLevelId", String.valueOf(0));/*传固定值0获取等级id*/
        HttpJsonToData.getT(Urls.TEACHER_LIST_URL, TeacherList.class, HttpManager.RequestType.CACHE_FIRST
                , "", null, bodyMap, new HttpJsonToData.HttpCallBack<TeacherList>() {

            @Override
            public void onSuccess(TeacherList teacherList) {
                super.onSuccess(teacherList);
                if (teacherList != null && !"".equals(teacherList)) {
                    int status = teacherList.getStatus();
                    // A non-zero status shows the error view. An activity that is already
                    // finishing leaves every view's visibility as it was.
                    if (status == 0 && !isFinishing()) {
                        // A null or empty level list goes to the no-data view instead of building
                        // tabs.
                        teacherLevelList = teacherList.getLevel();
                        if (teacherLevelList != null && teacherLevelList.size() > 0) {
                            setViewVisible(8, 8, 8, 0);
                            // A fresh titles list is built on each successful load, so a retry
                            // does not append duplicate tabs; with three levels titles gets four
                            // entries and getCount returns 4.
                            titles = new ArrayList<String>();
                            titles.add("全部老师");
                            for (TeacherList.TeacherLevel teacherLevel : teacherLevelList) {/*获取数据成功后添加各个老师级别标题*/
                                titles.add(teacherLevel.getTitle());
                            }
                            // The adapter is created only after titles is filled, because getCount
                            // and getPageTitle read it.
                            adapter = new MyTeacherTabFragmentAdapter(getSupportFragmentManager());
                            vp_teacherList.setAdapter(adapter);
                            indicator.setViewPager(vp_teacherList);
                            indicator.setVisibility(View.VISIBLE);
                            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // For the statistics counters, page 0 counts as the
                                    // all-teachers tab and every other page as a level tab.
                                    if (position == 0) {
                                        LogUtil.i("魔方操作ID—>全部老师Tab");
                                        CountUtils.incCounterAsyn(MofangConstant.TEACHER_LIST_ALL_TEACHER_TAB);
                                    }else {
                                        LogUtil.i("魔方操作ID—>其他老师Tab");
                                        CountUtils.incCounterAsyn(MofangConstant.TEACHER_LIST_OTHER_TAB);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                            vp_teacherList.setOffscreenPageLimit(0);
                        } else {
                            setViewVisible(8, 0, 8, 8);
                        }
                    } else if (status != 0) {
                        setViewVisible(8, 8, 0, 8);
                    }
                } else {
                    // A null reply is treated as no data, not as an error.
                    setViewVisible(8, 0, 8, 8);
                }

            }

            @Override
            public void onFailure(String content) {
                super.onFailure(content);
                // The String failure shows the message as a long toast before switching to the
                // error view; the Throwable variant below switches without a toast.
                ToastUtils.show(TeacherListActivity.this, content, Toast.LENGTH_LONG);
                setViewVisible(8, 8, 0, 8);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                setViewVisible(8, 8, 0, 8);
            }
        });

    }

    //viewPager的Adapter
    class MyTeacherTabFragmentAdapter extends FragmentPagerAdapter {
        public MyTeacherTabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        //返回每个Item
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();//Bundle 利用参数传递数据
            //传值处理:全部老师等级为0，其他老师等级为techLevelId通过position做相应处理 如果position==0 techLevelId=0 else techLevelId=techLevelId[position-1]
            bundle.putInt("techLevelId", (position == 0) ? 0 : teacherLevelList.get(position - 1).getTechLevelId());
            // A new fragment is created on each call, and its level id travels only in the
            // arguments bundle under "techLevelId".
            teacherTabFragment = new TeachersTabFragment();
            teacherTabFragment.setArguments(bundle);//传值
            return teacherTabFragment;
        }

        //每个viewpager对应的title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        //中间Fragment的个数
        @Override
        public int getCount() {
            // Zero before titles exists, so the pager has no pages until the first successful
            // load.
            return (titles == null) ? 0 : titles.size();
        }
    }

    //接收广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only the action the receiver was registered for finishes the activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            /*接受到广播后销毁此Activity*/
            if (intent.getAction().equals("action_back_home")) {
                TeacherListActivity.this.finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and stop in onPause. Each resume also counts the currently
        // selected tab, and before any tabs exist that is item 0, the all-teachers case.
        Mofang.onResume(this, "老师列表");
        //魔方统计操作ID
        if(vp_teacherList.getCurrentItem()==0){
            LogUtil.i("魔方操作ID—>全部老师Tab");
            CountUtils.incCounterAsyn(MofangConstant.TEACHER_LIST_ALL_TEACHER_TAB);
        }else {
            LogUtil.i("魔方操作ID—>其他老师Tab");
            CountUtils.incCounterAsyn(MofangConstant.TEACHER_LIST_OTHER_TAB);
        }
        //魔方统计页面ID
        LogUtil.i("魔方页面ID->老师列表页");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_TEACHER_LIST);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setListener.
        unregisterReceiver(receiver);//页面销毁时解除广播注册
    }

}
