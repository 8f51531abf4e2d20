/*
 * Hosts two fragments, published topics and collected topics, in a ViewPager with two text tabs
 * and a cursor view under them. initView sizes the cursor before setListener wires page and tab
 * events, and initData attaches the adapter last. The cursor takes the first tab's measured text
 * width and is centred within half the screen width. While pages scroll, it moves by tabWidth
 * times the fractional page position. Selecting a page recolours the tabs, tapping a tab switches
 * page and bumps a counter, and a matching activity result reloads the published list.
 */
package cn.com.syrerel.modern.module.mine.module;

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
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题
 */
public class MineTopicActivity extends CustomToolbarActivity {

    private TextView mTvPublicTopic;
    private TextView mTvCollectionTopic;
    private TextView mTvCursor;
    /**
     * Measured width of the first tab's text, reused as the cursor's width for both tabs.
     */
    private int cursorWidth;
    //    表示游标的偏移量
    private int cursorOffset;
    /**
     * Each of the two tabs takes half the screen width.
     */
    private int tabWidth;
    private ViewPager mVpContent;
    private List<Fragment> mFragments = new ArrayList<>();
    private int mCurrentPostion;
    private MineTopicPublishFragment topicPublicFragment = null;
    private MineTopicCollectionFragment topicCollectionFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_topic);

        initView();
        setListener();
        initData();
    }

    private void initView() {
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("我的话题");
        mTvPublicTopic = (TextView) findViewById(R.id.tv_public_topic);
        mTvCollectionTopic = (TextView) findViewById(R.id.tv_collection_topic);
        mTvCursor = (TextView) findViewById(R.id.tv_cursor);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        initCursor();
    }

    private void initCursor() {
        // An UNSPECIFIED spec measures the text at its natural width before any layout has run.
        // For example, on a 1080 px screen with 200 px text, tabWidth is 540 and cursorOffset is
        // (540 − 200) / 2 = 170.
        int sepc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTvPublicTopic.measure(sepc, sepc);
        cursorWidth = mTvPublicTopic.getMeasuredWidth();
        tabWidth = DisplayUtils.getScreenWidth(mContext) / 2;
        cursorOffset = (tabWidth - cursorWidth) / 2;
        // The params are edited in place without calling setLayoutParams. They still take effect
        // because this runs in onCreate, before the first layout pass.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvCursor.getLayoutParams();
        params.width = cursorWidth;
        params.leftMargin = cursorOffset;
    }

    private void setListener() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Converts the scroll position into pixels. For example, halfway from page 0 to
                // page 1 with tabWidth 540 gives 540 × 0 + 540 × 0.5 = 270.
                float maxToX = tabWidth * position + tabWidth * positionOffset;
                mTvCursor.setTranslationX(maxToX);
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index at 0 or 1 for the two fragments.
                mCurrentPostion = position % mFragments.size();
                switch (mCurrentPostion) {
                    case 0:
                        mTvPublicTopic.setTextColor(Color.parseColor("#686868"));
                        mTvCollectionTopic.setTextColor(Color.parseColor("#cccccc"));

                        break;
                    case 1:
                        mTvCollectionTopic.setTextColor(Color.parseColor("#686868"));
                        mTvPublicTopic.setTextColor(Color.parseColor("#cccccc"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTvPublicTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(0);
                // 我发表的话题
                CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC_PUBLISH_TAB_CLICK);
            }
        });

        mTvCollectionTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(1);
                // 我收藏的话题
                CountUtils.incCounterAsyn(MofangConstant.MINE_TOPIC_COLLECTION_TAB_CLICK);
            }
        });

    }

    private void initData() {
        // Both fragments are kept in fields as well as in the list, so onActivityResult can reach
        // the publish fragment directly.
        topicPublicFragment = new MineTopicPublishFragment();
        topicCollectionFragment = new MineTopicCollectionFragment();
        mFragments.add(topicPublicFragment);
        mFragments.add(topicCollectionFragment);
        mVpContent.setAdapter(new MineTopicPagerAdapter(getSupportFragmentManager(), mFragments));
    }

    class MineTopicPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public MineTopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MineTopicPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            this(fm);
            this.mFragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must match before the published list is
        // reloaded as a full load.
        if (resultCode == MineTopicPublishFragment.UPDATE_TOPIC_REFRESH_LIST_RESPONSE && requestCode == MineTopicPublishFragment.UPDATE_TOPIC_REFRESH_LIST_REQUEST) {
            // 更新我发布的话题列表
            if (topicPublicFragment != null) {
                topicPublicFragment.loadData(false);
            }
        }
    }
}
