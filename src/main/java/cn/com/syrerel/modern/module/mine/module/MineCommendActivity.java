/*
 * Hosts two comment tabs, received and published, in a ViewPager with a cursor bar under the tab
 * titles. initView measures the received tab's title to size the cursor and centre it in a
 * half-screen tab. setListener slides the cursor as pages scroll, and on selection it recolours
 * the titles and switches the Mofang page session. initData attaches the two fragments. onResume
 * and onPause open and close the Mofang session under the name of whichever tab is current.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.mine.adapter.MineFragmentPagerAdapter;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.widgets.views.CustomViewPager;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的评论
 */
public class MineCommendActivity extends CustomToolbarActivity {
    private static final String TAG = MineCommendActivity.class.getSimpleName();

    private TextView mTvCursor;
    private TextView mTvReceivedCommend;
    private TextView mTvPublishCommend;
    private CustomViewPager mVpContent;

    private List<Fragment> mFragments;
    /**
     * Index of the selected tab: 0 for received, 1 for published.
     */
    private int mCurrentPostion;

    /**
     * Half the screen width; each tab spans one half.
     */
    private int tabWidth;
    private int cursorWidth;
    /**
     * Left margin that centres the cursor in the first tab. For example, on a 1080-pixel screen
     * with a 200-pixel title, tabWidth is 540 and the offset is (540 - 200) / 2 = 170.
     */
    private int cursorOffset;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_commend);

        initView();
        setListener();
        initData();
    }

    private void initView() {
        customToolbar.setTitle("我的评论").showLeftButton(R.mipmap.iv_back);

        mTvReceivedCommend = (TextView) findViewById(R.id.tv_received_commend);
        mTvPublishCommend = (TextView) findViewById(R.id.tv_publish_commend);
        mTvCursor = (TextView) findViewById(R.id.tv_cursor);
        mVpContent = (CustomViewPager) findViewById(R.id.vp_content);


        initCursor();
    }

    /**
     * 初始化游标
     */
    private void initCursor() {
        // An UNSPECIFIED spec measures the title at its natural width before layout has run.
        int sepc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTvReceivedCommend.measure(sepc, sepc);
        cursorWidth = mTvReceivedCommend.getMeasuredWidth();
        tabWidth = DisplayUtils.getScreenWidth(mContext) / 2;
        cursorOffset = (tabWidth - cursorWidth) / 2;

        ViewGroup.MarginLayoutParams cursorParams = (ViewGroup.MarginLayoutParams) mTvCursor.getLayoutParams();
        // The cursor width is measured from the received title only and is used under both tabs.
        cursorParams.width = cursorWidth;
        cursorParams.leftMargin = cursorOffset;

    }

    private void setListener() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Translation is added on top of the left margin. For example, page 0 at offset
                // 0.5 on a 540-pixel tab gives 270, so the cursor sits halfway between the two
                // titles.
                float cursorMargin = tabWidth * positionOffset + tabWidth * position;
                mTvCursor.setTranslationX(cursorMargin);
            }

            @Override
            public void onPageSelected(int position) {
                // Taking the position modulo the fragment count keeps the index within 0 to 1.
                mCurrentPostion = position % mFragments.size();
                switch (mCurrentPostion) {
                    case 0:
                        mTvReceivedCommend.setTextColor(Color.parseColor("#686868"));
                        mTvPublishCommend.setTextColor(Color.parseColor("#cccccc"));
                        // Each tab switch ends the previous tab's Mofang page session and starts
                        // one under the new tab's page name, which onPause ends.
                        Mofang.onPause(MineCommendActivity.this);
                        Mofang.onResume(MineCommendActivity.this, "收到的评论");
                        break;
                    case 1:
                        mTvPublishCommend.setTextColor(Color.parseColor("#686868"));
                        mTvReceivedCommend.setTextColor(Color.parseColor("#cccccc"));
                        Mofang.onPause(MineCommendActivity.this);
                        Mofang.onResume(MineCommendActivity.this, "发表的评论");
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //收到的评论
        mTvReceivedCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND_RECEIVE_TAB_CLICK);
                // When the page actually changes, ViewPager calls onPageSelected, which recolours
                // the titles and switches the session.
                mVpContent.setCurrentItem(0);
            }
        });
        //发表的评论
        mTvPublishCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND_PUBLISH_TAB_CLICK);
                mVpContent.setCurrentItem(1);
            }
        });
    }



    /**
     * 初始化数据
     */
    private void initData() {
        mFragments = new ArrayList<Fragment>();
        //收到的评论页面
        mFragments.add(new MineReceiveCommendFragment());
        //发表的评论页面
        mFragments.add(new MinePublshCommendFragment());

        // The two fragments are served through the support FragmentManager in list order, which
        // matches tab indexes 0 and 1.
        MineFragmentPagerAdapter adapter = new MineFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mVpContent.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND);

        // The session name is chosen from the visible tab, so returning to the screen resumes
        // tracking on that same tab.
        if (mVpContent.getCurrentItem() == 0) {
            Mofang.onResume(this, "收到的评论");
        } else {
            Mofang.onResume(this, "发表的评论");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
