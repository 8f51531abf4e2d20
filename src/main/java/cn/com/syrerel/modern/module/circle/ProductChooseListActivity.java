/*
 * Lets the user pick a product from one of two pages, a search list and a liked list, held in a
 * pager under a two-button title group. The starting page comes from key_position, and the search
 * text comes from key_string1, which is handed to the search fragment as its argument. The pager
 * and the radio group follow each other in both directions, and the soft keyboard is closed on
 * every switch. onItemSelected returns the chosen product as the result and closes the screen.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.BaseFragment;
import cn.com.syrerel.modern.module.circle.fragment.LikeProductListFragment;
import cn.com.syrerel.modern.module.circle.fragment.SearchProductListFragment;
import cn.com.syrerel.modern.module.circle.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductChooseListActivity extends AppCompatActivity{

    private LinearLayout mTopBack;
    private ViewPager mViewPager;
    private RadioGroup mTitleGroup;

    /**
     * Index 0 is the search page and index 1 the liked page; the radio group mapping below relies
     * on that order.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private int currPosition;
    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_product_list);

        initData();
        initView();
        initListener();
    }

    private void initData() {
        currPosition = getIntent().getIntExtra("key_position", 0);
        name = getIntent().getStringExtra("key_string1");
        mFragments.add(new SearchProductListFragment());
        mFragments.add(new LikeProductListFragment());
    }

    private void initView() {
        mTitleGroup = (RadioGroup) findViewById(R.id.rg_title);
        mTopBack = (LinearLayout) findViewById(R.id.ll_back);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = mFragments.get(position);
                // Only the search fragment gets arguments. getItem is called when the pager first
                // creates a page, before the fragment is added.
                if (fragment instanceof SearchProductListFragment) {
                    SearchProductListFragment search = (SearchProductListFragment) fragment;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_string1", name);
                    search.setArguments(bundle);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });

        // The listeners are attached afterwards, so the radio button for the initial page is
        // checked here.
        mViewPager.setCurrentItem(currPosition);
        // Any position other than 0 selects the liked button. ViewPager clamps setCurrentItem to
        // the valid range, so a position of 5 shows page 1, which matches that button.
        mTitleGroup.check(currPosition == 0 ? R.id.rv_search : R.id.rv_like);
    }

    private void initListener() {
        mTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.closedSoftInput(ProductChooseListActivity.this);
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SoftInputUtils.closedSoftInput(ProductChooseListActivity.this);
                // Checking the button fires onCheckedChanged, which sets the same page again. The
                // pager does not report an unchanged page and the group ignores re-checking the
                // same button, so the two listeners do not loop.
                mTitleGroup.check(position == 0 ? R.id.rv_search : R.id.rv_like);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTitleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoftInputUtils.closedSoftInput(ProductChooseListActivity.this);
                if (checkedId == R.id.rv_search) {
                    mViewPager.setCurrentItem(0);
                }
                else {
                    // Any id other than the search button moves to the liked page.
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    public void onItemSelected(ProductInfo info) {
        Intent intent = getIntent();
        intent.putExtra("key_title", info.getName());
        // The launching intent is reused as the result, carrying the product name under key_title
        // and its productId under key_id.
        intent.putExtra("key_id", info.productId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
