/*
 * A ViewPager whose height follows the selected page, optionally capped. Selecting a page triggers
 * a relayout. onMeasure then re-measures a child and derives this view's height from that child
 * and the incoming spec. A built-in page change listener forwards each event to one outside
 * listener.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 可以根据页面改变大小的viewpager
 * 
 */
public class AutofitViewPager extends ViewPager{
	private static final String TAG = "AutofitViewPager";
	
	/**
	 * Zero means no cap. Any positive value clamps the result, even a height fixed exactly by the
	 * spec.
	 */
	private int maxHeight;// 默认最大高度不限制，当你手动设置时，超过设置的高度就按你设置的高度显示
	private OnPageChangeListener mOnPageChangeListener;

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	public AutofitViewPager(Context context) {
		this(context, null);
	}

	public AutofitViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls the parent's method directly, because the override below only stores the listener
		// and would never register this forwarder.
		super.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Forces a new measure pass so the height is recomputed for the newly selected
				// page.
				requestLayout();
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
				}
				Log.d(TAG, "positionOffset:" + positionOffset 
						+ " position:" + position + " positionOffsetPixels:" + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(state);
				}
				
			}
		});
	}
	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		// Keeps one listener only: a later call replaces the earlier one, and null stops
		// forwarding.
		mOnPageChangeListener = listener;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.d(TAG, "onMeasure>>widthMeasureSpec:" + widthMeasureSpec 
				+ " heightMeasureSpec:" + heightMeasureSpec);
		
		// 按当前页的高度重新计算自身高度
		View view = findViewById(getCurrentItem());
			
		// The lookup above matches a child whose view id equals the current item index. When none
		// matches, measureHeight gets null and uses 0 unless the spec is EXACTLY.
		if(view != null){
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));

	}
	
	 /**
	  * Example: an AT_MOST spec of 800 and a child measured at 500 give min(500, 800) = 500. With
	  * maxHeight 400, that is then capped to 400.
	  */
	 private int measureHeight(int measureSpec, View view) {
	        int result = 0;
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);

	        if (specMode == MeasureSpec.EXACTLY) {
	          result = specSize;
	          
	        } else {
	            if (view != null) {
	                result = view.getMeasuredHeight();
	            } 

	            if (specMode == MeasureSpec.AT_MOST) {
	                // Respect AT_MOST value if that was what is called for by measureSpec
	                result = Math.min(result, specSize);
	            }
	        }
	        if(result > maxHeight && maxHeight != 0) {
	        	result = maxHeight;
	        }
	        return result;
	    }

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// setOffscreenPageLimit：设置缓存大小，大了能减少oncreat，对于多view会增加被调用的可能；小了，它会频繁的释放和创建，onCreat里不能过于耗时
		if (adapter != null) {
			// The offscreen limit equals the page count, so pages are kept rather than destroyed
			// and recreated while swiping.
			setOffscreenPageLimit(adapter.getCount());
		}
	}
}
