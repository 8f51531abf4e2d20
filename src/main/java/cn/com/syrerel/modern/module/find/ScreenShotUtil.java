/*
 * Captures Views or a whole Activity window as bitmaps taken from the drawing cache, crops or
 * scales them, and writes them as PNG files. Each public shoot or shootView call creates the
 * target's parent directory if it is missing, saves one capture through savePic and returns a
 * second capture taken the same way. Every capture enables, builds, copies and then destroys the
 * drawing cache, so the returned bitmap stays valid after the cache is freed. getBitmapCachePath
 * chooses a cache location for such files.
 */
package cn.com.syrerel.modern.module.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtil {

	/**
	 * 截屏
	 */
	private static Bitmap takeScreenShot(final Activity activity) {// 获取当前activity的截图
		// Assumes the content view's first child is a ViewGroup whose own first child is a
		// ViewGroup with at least two children. The heights of those two children are the strip
		// cut from the top.
		final View view = ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		final Bitmap b1 = view.getDrawingCache();// 获得截图

		// 去掉标题栏
		final ViewGroup views = (ViewGroup) ((ViewGroup) view).getChildAt(0);
		final int h1 = views.getChildAt(0).getHeight();
		final int h2 = views.getChildAt(1).getHeight();

		// Example: child heights of 48 and 96 on a 1080 x 1600 view give a crop that starts at y =
		// 144 and has a height of 1600 - 144 = 1456.
		final Bitmap b = Bitmap.createBitmap(b1, 0, h1 + h2, view.getWidth(), view.getHeight() - h1 - h2);// 去掉标题栏
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * Returns null only when filePath is null. The file is written from one capture, and the
	 * returned bitmap comes from a second capture of the same view.
	 */
	public static Bitmap shootView(final View view, final File filePath) {
		if (filePath == null) {
			return null;
		} else {
			if (!filePath.getParentFile().exists()) {
				filePath.getParentFile().mkdirs();
			}
			ScreenShotUtil.savePic(ScreenShotUtil.takeViewShot(view), filePath);
			return ScreenShotUtil.takeViewShot(view);
		}
	}

	private static Bitmap takeViewShot(final View view) {// 获取view的截图
		if (view == null) {
			return null;
		} else {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			final Bitmap b1 = view.getDrawingCache();// 获得截图
			final int h1 = view.getHeight();
			final int h2 = view.getHeight();
			// Copying the cache gives a bitmap that does not depend on the cache destroyed on the
			// next line.
			final Bitmap b = Bitmap.createBitmap(b1, 0, 0, view.getWidth(), view.getHeight());
			view.destroyDrawingCache();
			return b;
		}
	}

	public static Bitmap shootView(final View view, final File filePath, final int offsetWidth, final int widthOrHeight) {
		if (filePath == null) {
			return null;
		} else {
			if (!filePath.getParentFile().exists()) {
				filePath.getParentFile().mkdirs();
			}
			ScreenShotUtil.savePic(ScreenShotUtil.takeViewShot(view, offsetWidth, widthOrHeight), filePath);
			return ScreenShotUtil.takeViewShot(view, offsetWidth, widthOrHeight);
		}
	}

	/**
	 * The square starts at x = offsetWidth and y = 0. offsetWidth + widthOrHeight must not exceed
	 * the view width, and widthOrHeight must not exceed its height, or createBitmap throws
	 * IllegalArgumentException. Example: a 1080 px wide view with a side of 720 and an offset of
	 * 180 gives the centred square from 180 to 900.
	 */
	private static Bitmap takeViewShot(final View view, final int offsetWidth, final int widthOrHeight) {// 截取view中的正方形区域
		if (view == null) {
			return null;
		} else {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			final Bitmap b1 = view.getDrawingCache();// 获得截图
			final Bitmap b = Bitmap.createBitmap(b1, offsetWidth, 0, widthOrHeight, widthOrHeight);
			view.destroyDrawingCache();
			return b;
		}
	}

	/**
	 * The capture starts below the status bar, whose height is the top of the visible display
	 * frame, and is scaled to 60 percent. Example: a 1080 x 1920 display with a 72 px status bar
	 * gives a 1080 x 1848 region, scaled to about 648 x 1109.
	 */
	private static Bitmap takeScreenShot(final Activity activity, final int mwidth, final int mheight) {// 获取当前activity的截图
		final View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		final Bitmap b1 = view.getDrawingCache();// 获得截图

		final Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		final int statusBarHeight = frame.top;
		final Matrix matrix = new Matrix();
		matrix.postScale(0.6f, 0.6f);
		final int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		final Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight,
				matrix, true);// 去掉状态栏并缩放
		view.destroyDrawingCache();
		return b;
	}

	// 保存为PNG文件
	public static void savePic(final Bitmap b, final File strFileName) {
		if (b != null) {
			try {
				final FileOutputStream fos = new FileOutputStream(strFileName);
				if (null != fos) {
					try {
						b.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} finally {
						// The stream is closed even when compress or flush throws.
						fos.close();
					}
				}
			} catch (final FileNotFoundException e) {
			} catch (final IOException e) {
			}
		}
	}

	public static Bitmap shoot(final Activity a, final File filePath) {
		if (filePath == null) {
			return null;
		} else {
			if (!filePath.getParentFile().exists()) {
				filePath.getParentFile().mkdirs();
			}
			ScreenShotUtil.savePic(ScreenShotUtil.takeScreenShot(a), filePath);
			return ScreenShotUtil.takeScreenShot(a);
		}
	}

	/**
	 * The file gets the content capture with the top strip removed. The returned bitmap is the
	 * window capture trimmed of the status bar and scaled to 60 percent, so the two images differ.
	 */
	public static Bitmap shoot(final Activity a, final File filePath, final int width, final int height) {
		if (filePath == null) {
			return null;
		} else {
			if (!filePath.getParentFile().exists()) {
				filePath.getParentFile().mkdirs();
			}
			ScreenShotUtil.savePic(ScreenShotUtil.takeScreenShot(a), filePath);
			return ScreenShotUtil.takeScreenShot(a, width, height);
		}
	}

	// 获得缓存文件夹中的图片路径
	public static String getBitmapCachePath(final Context context, final String paramPath) {
		String filepath = "";
		// With no external cache, this internal path is used. paramPath is appended with a
		// separator here, like the external paths.
		filepath = context.getCacheDir().getPath() + File.separatorChar + paramPath;
		// External storage replaces the internal path only when it is mounted. On SDK 8 and up the
		// app's external cache directory is used, and if that is unavailable the internal path
		// stays.
		if (isSDCardAvaliable()) {
			if (Build.VERSION.SDK_INT < 8) {
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + paramPath;
			} else {
				if (context != null && context.getExternalCacheDir() != null) {
					filepath = context.getExternalCacheDir().getAbsolutePath() + File.separatorChar + paramPath;
				}
			}
		}
		return filepath;
	}

	public static boolean isSDCardAvaliable() {
		// True only for the MEDIA_MOUNTED state, so a read-only mount counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
