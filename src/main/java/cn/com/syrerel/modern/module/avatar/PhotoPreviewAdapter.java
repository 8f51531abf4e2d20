/*
 * Supplies one zoomable page per Photo to the preview pager. Each page loads its image from a
 * local file through UniversalImageLoadTool, and a progress bar and placeholder image are shown
 * until loading ends. Tapping a loaded page calls toggleActionBar on the host, so the context must
 * be a PhotoPreViewActivity.
 */
package cn.com.syrerel.modern.module.avatar;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.pc.framwork.android.widget.photo.PhotoView;
import cn.com.pc.framwork.android.widget.photo.PhotoViewAttacher;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.Photo;
import cn.com.syrerel.modern.utils.ImageLoadingListener;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class PhotoPreviewAdapter extends PagerAdapter {
	
	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<Photo> photoList = null;
	
	public PhotoPreviewAdapter(Activity context, List<Photo> photoList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.photoList = photoList;
	}
	
	@Override
	public int getCount() {
		return photoList != null ? photoList.size() : 0;
	}
	
	/**
	 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages reload
	 * after setData.
	 */
	@Override
	public int getItemPosition(Object object){
		//清空adapter中的缓存  可以解决大部分动态刷新的问题
		return POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself as the key, so identity comparison
		// matches them.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Inflated with no parent and then added by hand; destroyItem removes this same object.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.hvp_photo_preview_item, null);
		final PhotoView photoView = (PhotoView) layout.findViewById(R.id.pv_photo);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final ImageView ivBg = (ImageView) layout.findViewById(R.id.iv_bg);
		final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loadView);
		container.addView(layout);
		String path = photoList.get(position).getImagePath();
		// A null path leaves the placeholder showing with no tap listener, so tapping that page
		// does not toggle the bars.
		if(path != null){
			UniversalImageLoadTool.disPlay("file://"+path, photoView, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view) {
						progressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view) {
						progressBar.setVisibility(View.GONE);
						// Only a successful load hides the placeholder and shows the PhotoView.
						// Failure and cancel just hide the progress bar.
						ivBg.setVisibility(View.GONE);
						photoView.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressBar.setVisibility(View.GONE);
					}
					});
			
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					((PhotoPreViewActivity)context).toggleActionBar();
				}
			});
		}
		return layout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ViewGroup)object);
	}
	
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the pager to refresh.
	 */
	public void setData(List<Photo> photoList){
		this.photoList = photoList;
	}
}
