/*
 * Shared photo constants: cover and head type flags, take, crop and select request codes, a root
 * image directory, and two mutable statics.
 */
package cn.com.syrerel.modern.module.live.qavsdk;

import android.net.Uri;

/**
 * 头像照片 头像路径 App中的常量文件
 */
public class ImageConstant {

	public static int PhotoClassflag = 0;
	public static Uri imageuri = null;
	public static final int COVER = 1;
	public static final int HEAD = 2;
	public static final int TAKE_PHOTO = 11;
	public static final int CROP_PHOTO = 12;
	public static final int SELECT_PHOTO = 13;

	public static final String ROOT_DIR = "/sdcard/Image/";

}
