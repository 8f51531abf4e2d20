/*
 * Shows a bottom popup offering camera capture, album selection or cancel, and turns whichever
 * result comes back into a list of image path strings for a caller's listener. The context and
 * limit are kept in static fields by showChoosePopupWindow and read later by the click handlers
 * and by onActivityResult, so the popup must be shown before either runs, and the context must be
 * an Activity because it is cast to one. The camera path starts the camera with request code 100
 * after a storage permission check. The album path opens the album list with the limit and request
 * code SEL_PHOTO_FROM_SYS. The host activity forwards its own onActivityResult here to receive
 * either outcome.
 */
package cn.com.syrerel.modern.module.avatar;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.IntentUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @Desc 选择头像控件
 */
public class PhotoPopupWindowUtils {
	/**
	 * Cast to Activity when showing the popup, changing window alpha, starting the camera and
	 * handling results, so any other Context type fails with a ClassCastException.
	 */
	private static Context mContext = null;
	/**
	 * Set back to null by closePopupWindow, which makes later close calls do nothing.
	 */
	private static PopupWindow popupWindow = null;
	private static TextView tv_takePhoto = null;
	private static TextView tv_fromAlbum = null;
	private static TextView tv_cancle = null;
	/**
	 * Passed to requestPermissions; the host activity sees this code in its permission result
	 * callback.
	 */
	private static final int PERMISSION_REQUEST_CODE_FOR_CAMERA = 0x001;
	/**
	 * Forwarded as the "limit" extra to the album screen; the two-argument overload sets it to 0.
	 */
	private static int mLimit = 0;//选择图片的张数限制
	
	public static void showChoosePopupWindow(Context context, boolean isClickOutsideToDismiss){
		// Delegates with a limit of 0.
		showChoosePopupWindow(context,isClickOutsideToDismiss,0);
	}
	
	/**
	 * 显示选择头像的popopWindow
	 * @param context			上下文
	 * @param isClickOutsideToDismiss	是否点击外面消失
	 * @param limit					打其他页面传进来的值
	 */
	public static void showChoosePopupWindow(Context context, boolean isClickOutsideToDismiss, int limit) {
		//保存上下文对象
		mContext = context;
		mLimit = limit;
		//拿到popup的layout文件
		View view = View.inflate(context, R.layout.pw_choose, null);
		//得到背景布局，并初始化背景布局的宽度和高度
		LinearLayout llayout_bg = (LinearLayout)view.findViewById(R.id.llayout_bg);
		
		//获取popupwindow的布局文件 
		LinearLayout llayout_pw = (LinearLayout)view.findViewById(R.id.llayout_pw);
		
		//根据屏幕宽高对popupwindow布局进行赋值
		LinearLayout.LayoutParams paramsl  = (LinearLayout.LayoutParams) llayout_bg.getLayoutParams();
		// The background layer is sized to the whole screen so the dim colour covers it and
		// touches anywhere around the panel reach its touch listener.
		paramsl.width = ScreenUtils.getScreenWidth(context) ;
		paramsl.height = ScreenUtils.getScreenHeight(context);
		llayout_bg.setLayoutParams(paramsl);
		
		//设置popupwindow的背景透明色
		llayout_bg.setBackgroundColor(Color.parseColor("#4d000000"));
		
		//得到popup中的   拍照，相册，取消控件，赋值点击事件
		tv_takePhoto = (TextView)view.findViewById(R.id.tv_takePhoto);
		tv_fromAlbum = (TextView)view.findViewById(R.id.tv_fromAlbum);
		tv_cancle    = (TextView)view.findViewById(R.id.tv_cancle);
		
		//popup中间隔开的横线的颜色
		View view_line  = view.findViewById(R.id.view_line);
		view_line.setBackgroundColor(Color.parseColor("#80ffffff"));
		
		//设置点击事件
		tv_takePhoto.setOnClickListener(listener);
		tv_fromAlbum.setOnClickListener(listener);
		tv_cancle.setOnClickListener(listener);
		//触摸背景布局时关闭popupwindow
		llayout_bg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		//设置是否可以获取焦点  和点击事件
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		//设置从底部弹出的动画
		popupWindow.setAnimationStyle(R.style.FROM_BOTTOM_IN);
		//点击外部区域可隐藏PopupWindow时，设置背景和消失监听
		if(isClickOutsideToDismiss){
			 // A background drawable, here one built from a null bitmap, is what makes outside
			 // touches dismiss a PopupWindow on older platform versions; the dismiss listener
			 // restores full window alpha.
			 popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap)null));
		     popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		        @Override
		        public void onDismiss() {
		        	setParentViewAlpha(1f);
		        }
		     });
		 }

		// Only on this manufacturer is the panel lifted by the navigation bar height stored in
		// AppUtils, so it is not drawn under that bar.
		boolean isMeiZu = Build.MANUFACTURER.equals("Meizu");
		int height = AppUtils.navigationBarHeight;

		if(isMeiZu){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llayout_pw.getLayoutParams();
			params.bottomMargin = height;
			llayout_pw.setLayoutParams(params);
		}
		
		// Anchored to the activity's decor view at the bottom, with no offset.
		popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 设置显示的背景透明度
	 * @param alpha
	 */
	private static void setParentViewAlpha(float alpha){
		// Window attributes are read, changed and written back; changing the returned object alone
		// does not apply the alpha.
		WindowManager.LayoutParams params = ((Activity)mContext).getWindow().getAttributes();
		params.alpha = alpha;
		((Activity)mContext).getWindow().setAttributes(params);
	}
	
	/**
	 * 关闭PopupWindow
	 */
	private static void closePopupWindow() {
		// Both the buttons and the background touch call this, and the null and isShowing guard
		// turns a second call into a no-op.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			setParentViewAlpha(1f);
		}
	}
	
	/**
	 * Each option closes the popup before launching the next screen, so it is not left showing
	 * over the camera or album.
	 */
	static View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancle:
				closePopupWindow();
				break;
			case R.id.tv_takePhoto:
				closePopupWindow();
				takePhoto();
				break;
			case R.id.tv_fromAlbum :
				closePopupWindow();
				skipToSystemAlbum();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 拍照
	 */
	private static void takePhoto(){
		// Only WRITE_EXTERNAL_STORAGE is checked. If it is missing, camera and storage are
		// requested and the method returns without opening the camera, so the user has to tap
		// again after granting.
		boolean hasPermission = false;
		PackageManager pkm = mContext.getPackageManager();
		int res=pkm.checkPermission(permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName());
		if(res==PackageManager.PERMISSION_GRANTED){
			hasPermission = true;
		}else{
			hasPermission = false;
		}
		if(hasPermission) {
			// The pattern gives names like IMG_ followed by eight date digits, an underscore and
			// six time digits.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.SIMPLIFIED_CHINESE);
			String photoName = "IMG_"+sdf.format(new Date());
			Uri fileUri = CropPhotoUtils.getOutputMediaFileUri(CommonEnv.userAvatar,photoName);
			// Request code 100 is the value onActivityResult checks for the camera branch.
			CameraUtils.startCamera((Activity)mContext,100,fileUri);
		} else {
			//requestPermissions
			ActivityCompat.requestPermissions((Activity)mContext, new String[]{permission.CAMERA,permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_FOR_CAMERA);
		}
	}
	
	/**
	 * 从相册中选择照片导航到选择相册页面
	 */
	private static void skipToSystemAlbum(){
		Bundle bundle = new Bundle();
		bundle.putInt("limit", mLimit);
		// The album screen gets the limit under the "limit" key, and its result comes back with
		// SEL_PHOTO_FROM_SYS as the request code.
		IntentUtils.startActivityForResult(mContext, SystemAlbumListActivity.class, bundle, SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS);
	}
	
	/**
	 * 返回根据Intent data数据对象返回从相册或相机中选择的图片路径
	 * @param requestCode	
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode,int resultCode,Intent data,SelectedImagesListener listener){
		// This is the album request from skipToSystemAlbum. A missing or empty list, or a null
		// listener, delivers nothing.
		if(requestCode == SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS){
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					ArrayList<String> images = bundle.getStringArrayList("selectedImages");
					if(null != images && images.size() > 0 && listener !=null){
						listener.onSelectedImages(images);
					}
				}
			}
		} else {
			// Every other request code lands here, but only RESULT_OK with code 100 does anything.
			// The photo path is rebuilt from CropPhotoUtils' directory and file name, not read
			// from data, so data may be null here.
			Activity mContext = (Activity)PhotoPopupWindowUtils.mContext;
			if (resultCode==Activity.RESULT_OK&&requestCode==100) {
				Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath()+File.separator+CropPhotoUtils.getPhotoFileName()));
				String urlImage =  CropPhotoUtils.getUriString(mContext, uri);
				// An empty path delivers nothing. Otherwise the listener gets a one-element list.
				if(!TextUtils.isEmpty(urlImage)){
					ArrayList<String> images = new ArrayList<String>();
					images.add(urlImage);
					if(listener!=null){
						listener.onSelectedImages(images);
					}
				}
			}
		}
	}
	
	/**
	 * 监听从相册或相机中获取图片
	 */
	public interface SelectedImagesListener{
		/**
		 * From onActivityResult the list always holds at least one path, because both branches
		 * skip empty results.
		 */
		public  void onSelectedImages(ArrayList<String> images);
	}
}
