/*
 * Builds a two-tab screen for one tag, with a course list and a topic list in a ViewPager and an
 * underline cursor that follows the scroll. The values read from the launching bundle are the
 * title, the tag id, the entry source and which tab to open first, and they stay readable through
 * public getters. initCursor sizes the cursor from the measured width of the course label and half
 * the screen width, and the page listener then moves it and recolours the labels. Tapping either
 * label switches the page and records analytics, and start() builds the intent with the same keys
 * that getBundleData reads.
 */
package cn.com.syrerel.modern.module.find.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.fragment.TagListCourseFragment;
import cn.com.syrerel.modern.module.find.fragment.TagListTopicFragment;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程标签首页
 */

public class TagListActivity extends CustomToolbarActivity {

    private TextView mTvCourse;
    private TextView mTvTopic;
    private TextView mTvCursor;
    private ViewPager mVpContent;

    /**
     * The same list instance is handed to the adapter, so its order (course, then topic) sets the
     * page indexes.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Set to half the screen width in initCursor; the cursor moves by this much per page.
     */
    private int tabWidth;


    private int cursorWidth;
    /**
     * The left margin that centres the cursor under the first tab.
     */
    private int cursorOffset;
    private int mCurrentPostion;

    public TagListCourseFragment courseFragment;
    public TagListTopicFragment topicFragment;

    /**
     * from : 从哪里进入
     *     topicPage：话题终端页
     * type : 打开哪个页面
     *     course：课程页
     *     topic：话题页
     */
    private String from;
    private String type;
    private String titleName;
    private String tagId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        getBundleData();
        initView();
        setListener();
        initData();
    }

    /**
     * 获取从别的界面传过来的信息
     */
    private void getBundleData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // "from" falls back to "other" and "type" to "course", so by default the course
                // tab opens first.
                from = bundle.getString("from", "other");
                type = bundle.getString("type", "course");
                titleName = bundle.getString("titleName");
                tagId = bundle.getString("tagId");
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        customToolbar.showLeftButton(R.mipmap.iv_back)
                .setTitle(titleName);
        mTvCourse = (TextView) findViewById(R.id.tv_course);
        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mTvCursor = (TextView) findViewById(R.id.tv_cursor);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        //初始化游标
        initCursor();
    }

    /**
     * 初始化游标
     */
    private void initCursor() {
        //            获取文字宽度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with an UNSPECIFIED spec gives the label's natural width, and that width
        // becomes the cursor width.
        mTvCourse.measure(w, w);
        cursorWidth = mTvCourse.getMeasuredWidth();
        tabWidth = DisplayUtils.getScreenWidth(mContext) / 2;

        //计算左边距
        cursorOffset = (tabWidth - cursorWidth ) / 2;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvCursor.getLayoutParams();
        params.width = cursorWidth;
        params.leftMargin = cursorOffset;
    }

    private void setListener() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus fraction times tabWidth: halfway from page 0 to page 1 gives 540 *
                // 0.5 = 270 pixels, which sits on top of the left margin.
                float margin = tabWidth *  positionOffset + tabWidth * position;
                mTvCursor.setTranslationX(margin);
            }

            @Override
            public void onPageSelected(int position) {
                // With two fragments this is 0 or 1; the selected label turns dark grey and the
                // other light grey.
                mCurrentPostion = position % mFragments.size();
                switch (mCurrentPostion) {
                    case 0:
                        mTvCourse.setTextColor(Color.parseColor("#686868"));
                        mTvTopic.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    case 1:
                        mTvTopic.setTextColor(Color.parseColor("#686868"));
                        mTvCourse.setTextColor(Color.parseColor("#cccccc"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTvCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(0);
                CountUtils.incCounterAsyn(MofangConstant.TAG_COURSE_TAB_CLICK);
            }
        });

        mTvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(1);
                // Only the topic tab logs this entry event; both tabs bump their own counter.
                Mofang.onEvent(mContext, "courses_topic", "从课程标签列表进入");
                CountUtils.incCounterAsyn(MofangConstant.TAG_TOPIC_TAB_CLICK);
            }
        });
    }

    private void initData() {
        //添加课程Fragment
        courseFragment = new TagListCourseFragment();
        mFragments.add(courseFragment);
        //话题Fragment
        topicFragment = new TagListTopicFragment();
        mFragments.add(topicFragment);
        mVpContent.setAdapter(new TagListVpAdapter(getSupportFragmentManager(), mFragments));
        // type "topic" opens the second page, and the entry event is logged only when coming from
        // the topic page; any other type opens the course page.
        if ("topic".equals(type)) {
            if (from.equals("topicPage")) {
                Mofang.onEvent(mContext, "courses_topic", "从话题终端页进入");
            }
            mVpContent.setCurrentItem(1);
        } else {
            mVpContent.setCurrentItem(0);
        }
    }


    /**
     * 标签列表页的ViewPager适配器
     */
    class TagListVpAdapter extends FragmentPagerAdapter {
        /**
         * Left null by the one-argument constructor, in which case getCount reports 0 pages.
         */
        private List<Fragment> mFragments;

        public TagListVpAdapter(FragmentManager fm) {
            super(fm);
        }

        public TagListVpAdapter(FragmentManager fm, List<Fragment> fragments) {
            this(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
    }


    /**
     * Puts the four strings under the keys that getBundleData reads and starts this screen from
     * the given context.
     */
    public static void start(Context context, String from, String tagId, String type, String titleName) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("tagId", tagId);
        bundle.putString("type", type);
        bundle.putString("titleName", titleName);
        Intent intent = new Intent(context, TagListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public String getTagId() {
        return tagId;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public TagListCourseFragment getCourseFragment() {
        return courseFragment;
    }

    public TagListTopicFragment getTopicFragment() {
        return topicFragment;
    }
}
