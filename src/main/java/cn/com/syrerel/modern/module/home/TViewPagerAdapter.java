/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A view is added to the container when
 * its page is created and removed when the page is destroyed, and each view serves as its own key
 * object.
 */
package cn.com.syrerel.modern.module.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages given as ready views; ViewPagerTools measures the first to size the pager.
 */
public class TViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    /**
     * context and viewPager are not kept. Only the list reference is stored, so the pager sees
     * later changes to the list only after notifyDataSetChanged.
     */
    public TViewPagerAdapter(Context context, List<View> views, ViewPager viewPager) {
        this.mViews = views;
    }

    public View getItemView(int position) {
        // Returns the same view the pager shows at that position; an index out of range throws.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem must remove it before the pager can add
        // it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
