/*
 * Shows photos full screen in a pager, starting at the index passed in, and lets the user select
 * or unselect each one up to a limit. It returns the selected paths with result code PREVIEW_PHOTO
 * and an isDone flag. Two records of the selection are kept in step: selectedImages holds paths
 * and each Photo holds its own isSelected flag. changeSelectedByCurrentViewStatus updates both
 * records. Page changes and bar toggles reset the checkbox from the current Photo. Setup runs in a
 * fixed order: read extras, find views, bind data, attach listeners.
 */
package cn.com.syrerel.modern.module.avatar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.Photo;

import java.io.File;
import java.util.ArrayList;

/** 
 * @Desc 大图预览 
 */
public class PhotoPreViewActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager pager_album_preview = null;
	private Button btn_leftBack = null;
	private CheckedTextView ctv_selector = null;
	private LinearLayout ll_ctv_selector = null;
	private RelativeLayout rel_top = null;
	private RelativeLayout rlayout_bottom = null;
	private TextView tv_selectedNum = null;
	private TextView tv_done = null;
	private LinearLayout llayout_done = null;
	private TextView tv_photo_index = null;
	
	private int limit = 0;
	private ArrayList<String> selectedImages = null;
	private PhotoPreviewAdapter adapter = null;
	/**
	 * True while the top and bottom bars are visible; toggleActionBar hides them when it is true.
	 */
	private boolean hideTopAndBottomView = true;
	private boolean isFirstScrolled = true;
	// 记录当前大图的位置
	private int currentIndex = 0;
	// 记录预览的照片列表
	private ArrayList<Photo> photoList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		initView();
	}

	
	/**
	 * getBundleData must run first because initData reads the fields it fills. findViewById must
	 * run before initData because initData writes to the views.
	 */
	private void initView(){
		//得到别的页面传过来的值
		getBundleData();
		
		//通过ID 拿到相应的UI
		findViewById();
		
		//初始化显示的数据
		initData();
		
		//通过设置各个UI的监听事件
		setListener();
	}

	
	/**
	 * 得到别的页面传过来的值
	 */
	private void getBundleData(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
			
				// Defaults to 0 when absent. Then selectedImages.size() >= limit is true for any
				// list, so every attempt to select is refused.
				limit = bundle.getInt("limit");
				currentIndex = bundle.getInt("currentIndex",0);
				selectedImages = bundle.getStringArrayList("selectedImages");
				// May be null if the extra is missing; initData checks for that before reading it.
				photoList = (ArrayList<Photo>) bundle.getSerializable("photoList");
			}
		}
	}
	
	
	/**
	 * 通过ID 拿到相应的UI
	 */
	private void findViewById(){
		pager_album_preview = (ViewPager)findViewById(R.id.hvp_albumPreview);
		btn_leftBack = (Button) findViewById(R.id.btn_leftBack);
		ctv_selector = (CheckedTextView) findViewById(R.id.ctv_selector);
		ll_ctv_selector = (LinearLayout) findViewById(R.id.llayout_ctv_selector);
		rel_top = (RelativeLayout) findViewById(R.id.rel_top);
		rlayout_bottom = (RelativeLayout) findViewById(R.id.rlayout_bottom);
		tv_selectedNum = (TextView) findViewById(R.id.tv_selectedNum);
		tv_done = (TextView) findViewById(R.id.tv_done);
		llayout_done = (LinearLayout) findViewById(R.id.llayout_done);
		tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);
	}
	
	/**
	 * 初始化显示的数据
	 */
	private void initData(){
		adapter = new PhotoPreviewAdapter(PhotoPreViewActivity.this, photoList);
		pager_album_preview.setAdapter(adapter);
		pager_album_preview.addOnPageChangeListener(this);
		// The checkbox and the counter are set directly below as well, since the page callbacks
		// may not fire for the initial item.
		pager_album_preview.setCurrentItem(currentIndex);
		
		//初始化显示传过来选择的照片个数
		if(selectedImages != null){
			tv_selectedNum.setText(selectedImages.size()+"");
		}
		
		//设置多选框的初始化显示状态       设置顶部标题栏的，照片的数量
		if(photoList != null){
			if(photoList.get(currentIndex).isSelected()){
				ctv_selector.setChecked(true);
			}else{
				ctv_selector.setChecked(false);
			}
			// Shown 1-based, e.g. currentIndex 2 in a list of 5 displays "3/5".
			String index = String.valueOf(currentIndex+1);
			tv_photo_index.setText(index + "/" + photoList.size());
		}
	}
	
	
	/**
	 * 通过设置各个UI的监听事件
	 */
	private void setListener(){
		btn_leftBack.setOnClickListener(this);
		ll_ctv_selector.setOnClickListener(this);
		llayout_done.setOnClickListener(this);
	}
	
	/**
	 * Called by the adapter when a photo is tapped. It flips both bars, then re-syncs the checkbox
	 * with the current photo.
	 */
	public void toggleActionBar() {
		if(hideTopAndBottomView) {
			rel_top.setVisibility(View.GONE);
			rlayout_bottom.setVisibility(View.GONE);
			hideTopAndBottomView = false;
		}else {
			rel_top.setVisibility(View.VISIBLE);
			rlayout_bottom.setVisibility(View.VISIBLE);
			hideTopAndBottomView = true;
		}
		//每次改变顶部和底部View 的状态需要重新设置  多选框的初始化选中状态
		if(photoList.get(currentIndex).isSelected()){
			ctv_selector.setChecked(true);
		}else{
			ctv_selector.setChecked(false);
		}
	} 
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_leftBack:
			// Back returns the current selection with isDone false. PREVIEW_PHOTO is passed as the
			// result code, not RESULT_OK.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("selectedImages", selectedImages);
			bundle.putBoolean("isDone", false);
			intent.putExtras(bundle);
			setResult(SysAlbumDetailActivity.PREVIEW_PHOTO, intent);
			onBackPressed();
			break;
		case R.id.llayout_ctv_selector :
			//多选框的点击事件实际上就是  点击选中当前照片的事件
			changeSelectedByCurrentViewStatus();
			break;
		case R.id.llayout_done :
			// Finishing needs at least one selected path; otherwise a toast appears and the screen
			// stays open.
			if(selectedImages!=null && !selectedImages.isEmpty()){
				intent = new Intent();
				bundle = new Bundle();
				bundle.putStringArrayList("selectedImages", selectedImages);
				bundle.putBoolean("isDone", true);
				intent.putExtras(bundle);
				setResult(SysAlbumDetailActivity.PREVIEW_PHOTO, intent);
				onBackPressed();
			} else {
				Toast.makeText(PhotoPreViewActivity.this, "请选择要上传的图片!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The checkbox state decides the direction of the toggle, and the path list and Photo flag are
	 * changed together.
	 */
	private void changeSelectedByCurrentViewStatus(){
		Photo photo = photoList.get(currentIndex);
		String imagePath = photo.getImagePath();
		File file = new File(imagePath);
		//判断上传图片的大小
		if(file.length()>10L*1024*1024){
			Toast.makeText(PhotoPreViewActivity.this, "图片太大啦..请上传小于10M的图片", Toast.LENGTH_SHORT).show();
		} else {
			if(ctv_selector.isChecked()){
				ctv_selector.setChecked(false);
				photo.setIsSelected(false);
				// Removes the first entry equal to this path string.
				selectedImages.remove(imagePath);
			}else{
				// With limit 9 and 9 paths selected, the selection is refused.
				if(selectedImages.size()>=limit){
					ctv_selector.setChecked(false);
					Toast.makeText(PhotoPreViewActivity.this, "本次最多能选择"+limit+"张照片", Toast.LENGTH_SHORT).show();
					return;
				}else if(limit > 10 && (limit - selectedImages.size()) == 11){
					Toast.makeText(PhotoPreViewActivity.this, "图片太多会影响加载速度哦", Toast.LENGTH_SHORT).show();
				}
				ctv_selector.setChecked(true);
				photo.setIsSelected(true);
				selectedImages.add(imagePath);
			}
			tv_selectedNum.setText(selectedImages.size()+"");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//设置   多选框的显示状态
		if(photoList.get(position).isSelected()){
			ctv_selector.setChecked(true);
		}else{
			ctv_selector.setChecked(false);
		}
	}

	@Override
	public void onPageSelected(int position) {
		//设置当前显示第几个照片
		this.currentIndex = position;
		if(photoList.get(position).isSelected()){
			ctv_selector.setChecked(true);
		}else{
			ctv_selector.setChecked(false);
		}
		
		String index = String.valueOf(currentIndex+1);
		tv_photo_index.setText(index + "/" + photoList.size());
	}
}
