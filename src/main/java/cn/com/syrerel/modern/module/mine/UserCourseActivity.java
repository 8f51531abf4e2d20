/*
 * Shows the user's courses as two pages in a CustomViewPager, with two tab labels above it and a
 * cursor view under them. onCreate runs initView, which finds the views, wires the page listener,
 * tab clicks and a broadcast receiver, places the cursor, then builds the fragment list and
 * attaches the adapter. A tab tap or a page selection goes through setTabTextColor, which
 * recolours the labels and slides the cursor from the tab held in currIndex to the new one. An
 * "action_back_home" broadcast closes the screen, and the receiver stays registered from onCreate
 * until onDestroy.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.widgets.views.CustomViewPager;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class UserCourseActivity extends CustomToolbarActivity {
    /**
     * Registered in setListener and unregistered in onDestroy; a broadcast with the
     * "action_back_home" action finishes this activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_back_home")) {
                finish();
            }
        }
    };
    /**
     * Starts at 0, the first page, and is the start tab of the next cursor animation; only
     * setTabTextColor changes it.
     */
    private int currIndex;// 下标位置
    private int cursorWidth;
    /**
     * Half the screen width in pixels, set in initCursor; the cursor's animated X for tab i is
     * tabWidth * i.
     */
    private int tabWidth;
    private int offset;
    private CustomViewPager cvp_videoCourse;
    /**
     * Reads fragmentList on each call, so the list must exist before the adapter is set on the
     * pager, which initData does in that order.
     */
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    };
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the labels and the cursor in step when the page is selected by the pager
            // itself.
            setTabTextColor(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private TextView tv_liveVideoCourse;
    private TextView tv_videoCourse;
    private List<Fragment> fragmentList;
    private TextView tv_cursor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_course);
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setTitle("我的课程");
        initView();
    }

    /**
     * Order matters: the views must be found before listeners are set and the cursor is placed,
     * and the fragment list is filled before the adapter is attached.
     */
    private void initView() {
        findViewById();
        setListener();
        initCursor();
        initData();
    }

    private void initCursor() {
        cursorWidth = DisplayUtils.convertDIP2PX(this, 128);
        offset = DisplayUtils.convertDIP2PX(this, 8);
        int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_cursor.getLayoutParams();
        tabWidth = (screenWidth / 2);
        Log.i("test", "tabWidth==>" + tabWidth + " cursorWidth==>" + cursorWidth);
        // Centres the cursor under the first tab and shifts it right by offset; e.g. with a
        // 1080-px screen, a 384-px cursor and a 24-px offset, tabWidth is 540 and the margin is
        // (540 - 384) / 2 + 24 = 102.
        params.leftMargin = ((tabWidth - cursorWidth) / 2) + offset;
        tv_cursor.setLayoutParams(params);
    }

    private void findViewById() {
        tv_liveVideoCourse = (TextView) findViewById(R.id.tv_liveVideoCourse);
        tv_videoCourse = (TextView) findViewById(R.id.tv_videoCourse);
        tv_cursor = (TextView) findViewById(R.id.tv_cursor);
        cvp_videoCourse = (CustomViewPager) findViewById(R.id.cvp_videoCourse);
    }

    private void setListener() {
        cvp_videoCourse.addOnPageChangeListener(listener);
        // The numbers passed are page indexes: 0 for the live course label, 1 for the video course
        // label.
        tv_liveVideoCourse.setOnClickListener(new MyOnClickListener(0));
        tv_videoCourse.setOnClickListener(new MyOnClickListener(1));
        IntentFilter intentFilter = new IntentFilter("action_back_home");
        registerReceiver(receiver, intentFilter);
    }

    private void initData() {
        fragmentList = new ArrayList<Fragment>();
        // Page 0 is the live course fragment and page 1 the video course fragment, matching the
        // indexes the tab labels pass.
        fragmentList.add(new LiveVideoCourseFragment());
        fragmentList.add(new VideoCourseFragment());
        cvp_videoCourse.setCanScroll(false);
        cvp_videoCourse.setAdapter(adapter);
    }

    private void setTabTextColor(int type) {
        int defaultOffset = DisplayUtils.convertDIP2PX(this, 18);
        // Only 0 and 1 change colours: the selected label gets the darker colour and the other the
        // lighter one. Any other value still moves the cursor.
        if (type == 0) {
            tv_liveVideoCourse.setTextColor(Color.parseColor("#686868"));
            tv_videoCourse.setTextColor(Color.parseColor("#cccccc"));
        } else if (type == 1) {
            tv_videoCourse.setTextColor(Color.parseColor("#686868"));
            tv_liveVideoCourse.setTextColor(Color.parseColor("#cccccc"));
        }
        // Builds the animation from the previous tab (currIndex) to the new one, so currIndex is
        // updated only afterwards. With the same numbers, the end X for tab 1 is 540.
        Animation animation = new TranslateAnimation(tabWidth * currIndex, tabWidth * type, 0, 0);
        currIndex = type;
        // Keeps the cursor at its end position after the animation; its layout margin never
        // changes, so each animation's X values are offsets from the first tab's spot. Tapping the
        // current tab gives equal start and end, so the cursor does not move.
        animation.setFillAfter(true);
        animation.setDuration(400);
        tv_cursor.startAnimation(animation);
    }

    /**
     * Maps a tab label to its page index; the same index selects the pager page, the label colours
     * and the counter key. Types other than 0 and 1 do nothing on click.
     */
    class MyOnClickListener implements View.OnClickListener {
        int type;

        public MyOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == 0) {
                cvp_videoCourse.setCurrentItem(type);
                setTabTextColor(type);
                LogUtil.i("魔方操作ID->我的->我的课程->直播课");
                CountUtils.incCounterAsyn(MofangConstant.MINE_MY_COURSE_LIVE);
            } else if (type == 1) {
                cvp_videoCourse.setCurrentItem(type);
                setTabTextColor(type);
                LogUtil.i("魔方操作ID->我的->我的课程->视频课");
                CountUtils.incCounterAsyn(MofangConstant.MINE_MY_COURSE_VIDEO);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mofang.onPause is called here, while onResume only calls super.
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in setListener, so the receiver is released when the
        // activity is destroyed.
        unregisterReceiver(receiver);
    }


}
