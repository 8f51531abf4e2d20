/*
 * Shows trial reports in two swipeable tabs, newest and essence, each a TrialReportFragment for
 * the same trialID. For group trials it also shows a horizontal strip of product thumbnails above
 * the tabs. onCreate reads trialID, isGroup and the product list from the extras, builds the strip
 * and the tab cursor, then sets the top image, default productId and pager adapter, and finally
 * the listeners. Choosing a product stores its productId (readable through getProductId), moves
 * the indicator under that product and refreshes both fragments. The indicator's x is computed
 * from the selected item's left edge, the strip's scroll offset and mRvIndicatorWidth.
 */
package cn.com.syrerel.modern.module.trial;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.fragment.TrialReportFragment;
import cn.com.syrerel.modern.module.trial.model.ProductBean;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.scrollview.ObservableScrollView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 试用报告列表
 */
public class TrialReportListActivity extends AppCompatActivity {

    private final static String TAG = "TrialReportListActivity";
    private LinearLayout mLlBack;
    private ImageView mIvTop;
    private ObservableScrollView mHsShopsRoot;
    private LinearLayout mLlShopsContainer;
    /**
     * Positioned only through setX, from the formulas in showShops and the strip's scroll
     * listener.
     */
    private ImageView mRvIndicator;
    private TextView mTvNewest;
    private TextView mTvEssence;
    private TextView mTvCursor;
    private ViewPager mVpContent;
    private ArrayList<ProductBean> mProductBeanList;
    /**
     * Stays 0 until the one-off global layout callback in setListener runs, so the positioning
     * done during onCreate treats the indicator as zero-wide.
     */
    private int mRvIndicatorWidth; // 底部标记的宽
    private String trialID; // 试用ID
    private String productId; // 产品ID

    private TrialReportFragment mNewestReportFragment; // 最新报告列表
    private TrialReportFragment mEssenceReportFragment; // 精华报告列表

    /**
     * Index into mLlShopsContainer's children. It starts at 0, which showShops marks as selected.
     */
    private int mSelectPosShop = 0; // 缓存 被点击产品的位置
    private int mCurrentSelect = 0; // 0表示最新，1表示精华 // vp各位置
    private boolean isGroup; // 是否是组试用  false表示 单品 true表示组
    private List<Fragment> mFragments = new ArrayList<>(); // vp来包装多个fragment实现平移 缓存

    /**
     * tabWidth, cursorWidth and cursorOffset are all computed once in initCursor.
     */
    private int tabWidth; // 单个选项卡的宽度
    private int cursorWidth; // 底部指示线的宽度
    private int cursorOffset;// 初始化底部指示线的偏移量
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_report_list);
        mContext = TrialReportListActivity.this;
        initBundleData();
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化传递参数
     */
    private void initBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                trialID = bundle.getString("trialID");
                isGroup = bundle.getBoolean("isGroup");
                mProductBeanList = bundle.getParcelableArrayList("productInfo");
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.ll_left);
        mIvTop = (ImageView) findViewById(R.id.iv_top);
        mHsShopsRoot = (ObservableScrollView) findViewById(R.id.hs_shops_root);
        mLlShopsContainer = (LinearLayout) findViewById(R.id.ll_shops_container);
        mRvIndicator = (ImageView) findViewById(R.id.iv_indicator);
        showShops();
        mTvNewest = (TextView) findViewById(R.id.tv_newest);
        mTvEssence = (TextView) findViewById(R.id.tv_essence);
        mTvCursor = (TextView) findViewById(R.id.tv_cursor);
        mVpContent = (ViewPager) findViewById(R.id.vp_content);
        initCursor();
    }

    /* 显示组试用的商品列表 */
    private void showShops() {
        // Single-product trials hide the strip. Group trials with a null or empty product list
        // also hide it, in the last branch.
        if (!isGroup) {// 单品
            mHsShopsRoot.setVisibility(View.GONE);
        } else if (mProductBeanList != null && !mProductBeanList.isEmpty()) {
            // 组品
            mHsShopsRoot.setVisibility(View.VISIBLE);
            // 重置容器
            mLlShopsContainer.removeAllViews();
            // 动态 填充
            for (int i = 0; i < mProductBeanList.size(); i++) {
                // 每项根布局
                final View itemView = LayoutInflater.from(mContext).inflate(R.layout.trial_report_list_product_item, null);
                // 加入容器布局
                mLlShopsContainer.addView(itemView);
                // 图片
                final ImageView mIvProductCover = (ImageView) itemView.findViewById(R.id.iv_product_cover);
                final RelativeLayout mRlImgRoot = (RelativeLayout) itemView.findViewById(R.id.rl_img_root);
                // 对应的数据
                final ProductBean mProductBean = mProductBeanList.get(i);
                // 加载商品的图片
                UniversalImageLoadTool.disPlay(mProductBean.img, mIvProductCover);
                // 设置每项的左右边距
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                // Margins in dp: the first item gets 20 left and 25 right, the last of two or more
                // gets 20 right, and the others get 25 right. These params exist only because
                // addView ran first, since an item inflated with a null parent gets LinearLayout's
                // default MarginLayoutParams there.
                if (i == 0) {// 第一项 左边距为20dp
                    params.leftMargin = DisplayUtils.dip2px(mContext, 20);
                    params.rightMargin = DisplayUtils.dip2px(mContext, 25);
                } else if (mProductBeanList.size() > 1 && i == mProductBeanList.size() - 1) {// 最后一项(只有一项时不算最后一项)
                    params.rightMargin = DisplayUtils.dip2px(mContext, 20);
                } else { // 其它项
                    params.rightMargin = DisplayUtils.dip2px(mContext, 25);
                }
                // 先测量再取宽度
                itemView.measure(0, 0);
                // measure(0, 0) passes UNSPECIFIED with size 0, so this is the item's natural
                // width without its margins.
                final int itemWidth = itemView.getMeasuredWidth();

                // 初始化时 设置底部indicatior的位置  相对于屏幕左上
                if (i == 0) {
                    // At this point no layout pass has run, so getLeft() is 0 and
                    // mRvIndicatorWidth is also 0. The indicator lands at half the 20dp margin
                    // plus half the item width: at 3x density with a 180px item, that is 30 + 90 =
                    // 120.
                    mRlImgRoot.setSelected(true);
                    // 这个left是相对于hsShopsRoot的，而我们最终需要的是相对于屏幕的距离
                    float itemLeft = itemView.getLeft();
                    // 底部的水平指示器  是一定要遮住对应的ItemView的中间的，所以需要以以下东西为基本进行移动
                    mRvIndicator.setX((float) (itemLeft + (DisplayUtils.dip2px(mContext, 20) * 0.5) + (itemWidth * 0.5) - (mRvIndicatorWidth * 0.5)));
                }

                // 给每一项 设置单击事件
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 统计点击其他商品的数量
                        CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_PRODUCT_TAB);

                        // Clicking the item that is already selected only records the count.
                        if (mSelectPosShop != finalI) { // 重复选择时不做处理
                            // 取消上一个的选中
                            mLlShopsContainer.getChildAt(mSelectPosShop).findViewById(R.id.rl_img_root).setSelected(false);
                            // 记录当前点击的位置
                            mSelectPosShop = finalI;
                            // 被选中的设置为已选择
                            mRlImgRoot.setSelected(true);
                            // 左上角的大图 加载被选择商品图片
                            UniversalImageLoadTool.disPlay(mProductBean.img, mIvTop);
                            // 将indicator移动到选择的商品position
                            float itemLeft = itemView.getLeft();
                            // Centres the indicator under the item in the strip's visible
                            // coordinates. For example, left 400, scrollX 150, width 180 and
                            // indicator 40 give 400 - 150 + 90 - 20 = 320.
                            mRvIndicator.setX((float) (itemLeft - mHsShopsRoot.getScrollX() + (itemWidth * 0.5) - (mRvIndicatorWidth * 0.5)));
                            // 重置报告的数据并刷新
                            productId = mProductBean.productId;
                            // 默认显示最新reportFragment
                            mCurrentSelect = 0;
                            // productId is already set to the new product before either fragment
                            // refreshes.
                            mVpContent.setCurrentItem(mCurrentSelect);
                            // mCurrentSelect was just set to 0, so case 0 runs and falls through
                            // into case 1 without a break, and both fragments show loading and
                            // refresh.
                            switch (mCurrentSelect) {
                                case 0:
                                    if (mNewestReportFragment != null) {
                                        mNewestReportFragment.getUeView().showLoading();
                                        mNewestReportFragment.startRefresh();
                                    }
                                    // 继续刷新精华列表
                                case 1:
                                    if (mEssenceReportFragment != null) {
                                        mEssenceReportFragment.getUeView().showLoading();
                                        mEssenceReportFragment.startRefresh();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        } else { // 无商品
            mHsShopsRoot.setVisibility(View.GONE);
        }
    }

    private void initCursor() {
        // Uses an UNSPECIFIED spec of size 0 so the label reports its natural text width.
        int sepc = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTvNewest.measure(sepc, sepc);
        // The cursor is three times the "newest" label width, centred in a half-screen tab. With a
        // 60px label on a 1080px screen: cursor 180, tab 540, offset (540 - 180) / 2 = 180.
        cursorWidth = mTvNewest.getMeasuredWidth() * 3;
        tabWidth = DisplayUtils.getScreenWidth(mContext) / 2;
        cursorOffset = (tabWidth - cursorWidth) / 2;
        ViewGroup.MarginLayoutParams cursorParams = (ViewGroup.MarginLayoutParams) mTvCursor.getLayoutParams();
        cursorParams.width = cursorWidth;
        // The params are edited in place during onCreate, before the first layout pass reads them.
        cursorParams.leftMargin = cursorOffset;
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // 更新底部垂直指示的宽度
        mRvIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener needs API 16, which this annotation marks.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // 移除监听，只取一次宽度
                mRvIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured once; later indicator moves use this width, but the initial placement
                // in showShops does not.
                mRvIndicatorWidth = mRvIndicator.getMeasuredWidth();
            }
        });
        // 顶部左边返回键
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 报告左右选项卡
        // 设置viewPager的切换监听
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The translation is tabWidth times (position + offset), added on top of the
                // cursorOffset margin. For example, half way from tab 0 to tab 1 with 540px tabs,
                // it is 270px.
                float cursorMargin = tabWidth * positionOffset + tabWidth * position;
                mTvCursor.setTranslationX(cursorMargin);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0: // 最新
                        mCurrentSelect = 0;
                        mTvNewest.setTextColor(Color.parseColor("#686868"));
                        mTvEssence.setTextColor(Color.parseColor("#cccccc"));
                        CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_NEW_TAB);
                        break;
                    case 1: // 精华
                        CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_GOOD_TAB);
                        mCurrentSelect = 1;
                        mTvEssence.setTextColor(Color.parseColor("#686868"));
                        mTvNewest.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pager fires onPageSelected only when the page actually changes, and that
                // updates the colours and counts the switch.
                mCurrentSelect = 0;
                mVpContent.setCurrentItem(mCurrentSelect);
            }
        });
        mTvEssence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSelect = 1;
                mVpContent.setCurrentItem(mCurrentSelect);
            }
        });
        // 对HsShopsRoot设置滚动监听  重新调整底部指示的位置
        mHsShopsRoot.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 原来被点击选中的那个商品的位置（相对于屏幕）
                View mSelectedView = mLlShopsContainer.getChildAt(mSelectPosShop);
                // Uses the same formula as the click handler, re-run on each scroll so the
                // indicator stays centred under the selected product as the strip moves.
                int itemLeft = mSelectedView.getLeft();
                // 先测量才能取到宽度
                mSelectedView .measure(0, 0);
                final int itemWidth = mSelectedView.getMeasuredWidth();
                // 不管怎么滚动，底部指示的位置 都应该在  被点击商品的中间部分（相对于屏幕的位置）
                // 底部的水平指示器  是一定要遮住对应的ItemView的中间的，所以需要以以下东西为基本进行移动
                mRvIndicator.setX((float) (itemLeft - mHsShopsRoot.getScrollX() + (itemWidth * 0.5) - (mRvIndicatorWidth * 0.5)));
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 加载商品的图片
        if (mProductBeanList != null && !mProductBeanList.isEmpty()) {
            // The top image defaults to the first product for both single and group trials.
            UniversalImageLoadTool.disPlay(mProductBeanList.get(0).img, mIvTop);
        }
        // 组品时默认取第一个产品id
        if (isGroup && mProductBeanList != null && !mProductBeanList.isEmpty()) {
            // Only group trials get a default productId, so for single trials it stays null unless
            // a product is clicked.
            productId = mProductBeanList.get(0).productId;
        }

        // 缓存 默认有个  左右平移的  TrialReportFragment
        mFragments.add(mNewestReportFragment = TrialReportFragment.newInstance(trialID, "0", isGroup));
        mFragments.add(mEssenceReportFragment = TrialReportFragment.newInstance(trialID, "1", isGroup));

        // Page 0 is the "0" (newest) fragment and page 1 the "1" (essence) fragment, so page
        // index, mCurrentSelect and fragment type line up.
        mVpContent.setAdapter(new TrialReportAdapter(getSupportFragmentManager()));
        // mCurrentSelect is still 0 here, so the pager opens on the newest tab.
        mVpContent.setCurrentItem(mCurrentSelect);
    }

    /**
     * 构造vp adapter
     */
    class TrialReportAdapter extends FragmentPagerAdapter {

        /**
         * Serves the two fragment instances cached in mFragments instead of creating new ones.
         */
        public TrialReportAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when no fragment is attached for that
            // position yet.
            return mFragments.get(position);
        }
    }

    /**
     * Null for single trials. For groups it is the first product until another one is clicked.
     */
    public String getProductId() {
        return productId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "试用报告列表");
        // Counted on every resume, including returns from other screens.
        CountUtils.incCounterAsyn(6841);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
