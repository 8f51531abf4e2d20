/*
 * Resizes a ViewPager to the natural height of its first page times a row count.
 */
package cn.com.syrerel.modern.module.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 自适应高度
 * 调用时，ViewPager对应的Adapter 需要为TViewPagerAdapter类型
 */
public class ViewPagerTools {
    /**
     * 按第一页的高度乘以行数重新设置ViewPager的高度
     * @param viewPager
     * @param count
     */
    public static void onMeasureViewPagerHeight(ViewPager viewPager, int count) {
        // A missing pager or adapter leaves the height unchanged.
        if (viewPager == null) {
            return;
        }

        TViewPagerAdapter adapter = (TViewPagerAdapter)viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        View childView = adapter.getItemView(0);
        int height = 0;
        // UNSPECIFIED specs give the page's natural height; e.g. 200 px with count 3 sets the
        // pager to 600 px.
        childView.measure(0, 0);
        height += childView.getMeasuredHeight();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = height*count;
        viewPager.setLayoutParams(lp);
    }
}
