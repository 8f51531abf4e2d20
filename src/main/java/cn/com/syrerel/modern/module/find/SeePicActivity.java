/*
 * Full-screen pager for a list of image URLs that opens at a given position and closes on a tap.
 * getBundleData reads the start index and the URL list from the launching Intent's extras.
 * initData then installs an adapter that builds one ImageView per page and shows the position as
 * "n/total". A page change updates that label and increments a counter. dispatchTouchEvent watches
 * every gesture and finishes the activity when a press is released without noticeable horizontal
 * movement.
 */
package cn.com.syrerel.modern.module.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;

public class SeePicActivity extends Activity{
	private RelativeLayout ll_popup;
	private ViewPager pic_viewPage;
	private ArrayList<String> bigImages;
	private int index;
	private TextView tv_index;
	/**
	 * Horizontal positions of the current gesture's press and of its latest move, used to tell a
	 * tap from a swipe.
	 */
	private float startX = 0;
	private float endX = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_pic_popupwindow);
		initView();
	}
	/**
	 * The order matters: the extras must be read before initData uses bigImages and index, and the
	 * views must be found before listeners are attached to them.
	 */
	private void initView() {
		getBundleData(getIntent());
		findViewById();
		initData();
		setListener();

	}

	/**
	 * 获取传递过来的bundle值
	 */
	private void getBundleData(final Intent intent) {
		final Bundle bundle = intent.getExtras();
		if (bundle != null){
			// index is zero-based. bigImages must be present, since initData and the page listener
			// both read its size.
			index = bundle.getInt("index");
			bigImages= bundle.getStringArrayList("bigImages");
		}
	}
	private void findViewById() {
		ll_popup = (RelativeLayout) this.findViewById(R.id.ll_popup);
		pic_viewPage = (ViewPager) this.findViewById(R.id.pic_viewPage);
		tv_index = (TextView)this.findViewById(R.id.tv_index);
	}
	private void setListener() {
		ll_popup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		pic_viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				index = position;
				// Example: selecting the third of five images shows 3/5.
				tv_index.setText((index+1 )+ "/" + bigImages.size());
				LogUtil.i("魔方操作ID->老师(达人)主页->作品图点击");
				CountUtils.incCounterAsyn(MofangConstant.USER_HOME_PRODUCTION_IMG_CLICK);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			    
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		Log.i("test", "onTouchEvent");
		return super.onTouchEvent(event);
	}
	// 点击（未明显滑动）时关闭页面
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction())
		{														
		
		case MotionEvent.ACTION_DOWN:
		    startX = ev.getX();
		    // Resetting endX here means a press with no move events counts as zero movement.
		    endX = startX;

			break;
		case MotionEvent.ACTION_MOVE:
			
							
			endX =  ev.getX();
			
			break;
		case MotionEvent.ACTION_UP:		
			// Example: a press at x = 200 whose last move is at x = 206 gives 6 px, which is below
			// 10, so the page closes. A swipe to x = 400 gives 200 px and keeps the page open. The
			// event is still passed on below, so the pager sees the whole gesture.
			if(Math.abs(endX - startX) < 10){
				finish();
			}			
			break;
		default:
			break;
		}
	
	    
		return super.dispatchTouchEvent(ev);
	}

	private void initData() {
		pic_viewPage.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				// A null or empty list gives zero pages.
				return(bigImages != null && bigImages.size() > 0 ? bigImages.size() : 0);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView is made for each page and is both added to the container and
				// returned as the page key, which is why isViewFromObject compares by identity.
				ImageView iv_pic = new ImageView(SeePicActivity.this);
				String imageUrl = bigImages.get(position);
				UniversalImageLoadTool.disPlay(imageUrl, iv_pic);
				container.addView(iv_pic);
				return iv_pic;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((ImageView)object);
				
			}
		});
		tv_index.setText((index+1 ) + "/" +bigImages.size());
		setCurrentPic(index);
		
		
	}
	public void setCurrentPic(int index){
		// ViewPager clamps an out-of-range index to the first or the last page.
		pic_viewPage.setCurrentItem(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mofang.onResume here and Mofang.onPause in onPause bracket each period the page is
		// visible, with the page label given only on resume.
		Mofang.onResume(this, "作品大图模式");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
