/*
 * Hands a ViewPager one page per fragment in the given list, page i showing the list's i-th
 * fragment. The list reference itself is kept, not a copy.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MineFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MineFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager then asks getItem for no position.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
