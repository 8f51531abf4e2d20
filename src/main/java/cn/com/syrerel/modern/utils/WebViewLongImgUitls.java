/*
 * Renders the whole scrolled content of a WebView into one tall bitmap, shrinks it, and can save
 * it to a cache file. Two capture routes exist, one using capturePicture and one drawing the view
 * directly. Both size the bitmap as view width by content height times scale in RGB_565 and pass
 * it to compress. compress re-encodes the bitmap as JPEG and decodes it again with a sample size
 * chosen by computeSize. writeLongImg2Cache stores a bitmap under one fixed file name.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class WebViewLongImgUitls {
    /**
     * 使用capturePicture截屏
     *
     * @param webView
     * @return
     */
    public static Bitmap getWebViewLongBitmpKitKat(WebView webView) {

        Bitmap longBitmap = null;
        Picture picture = webView.capturePicture();
        int mWidth = picture.getWidth();
        int mHeight = picture.getHeight();

        // An empty captured picture returns null before any bitmap is allocated; the bitmap size
        // comes from the WebView, not from the picture.
        if (mWidth > 0 && mHeight > 0) {
            // 根据新的高度 截取
            longBitmap = Bitmap.createBitmap(webView.getWidth(), (int) (webView.getContentHeight() * webView.getScale()), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(longBitmap);
            picture.draw(canvas);
            return compress(longBitmap);
        }

        return null;
    }

    /**
     * 将WebView内容绘制到长bitmap
     *
     * @param webView
     * @return
     */
    public static Bitmap getWebViewLongBitmpLollipop(WebView webView) {

        float scale = webView.getScale();
        int webviewHeight = (int) (webView.getContentHeight() * scale);
        Bitmap webviewBmp = Bitmap.createBitmap(webView.getWidth(), webviewHeight, Bitmap.Config.RGB_565);
        Canvas bigcanvas = new Canvas(webviewBmp);

        // The bitmap is as tall as the full content, so draw renders the whole page in one pass
        // rather than only the visible part.
        webView.draw(bigcanvas);
        return compress(webviewBmp);
    }


    /**
     * 将长bitmap写到缓存目录
     *
     * @param context
     * @param img
     * @return
     */
    public static String writeLongImg2Cache(Context context, Bitmap img) {
        String fileName = "share_wx_friend_circle_snapshot.jpg";
        String cachePath;
        // The external cache directory is preferred, and getExternalCacheDir returns null when
        // shared storage is unavailable, so the internal cache is used then.
        if (context.getExternalCacheDir() != null)
            cachePath = context.getExternalCacheDir()
                    + File.separator + fileName;
        else {
            cachePath = context.getCacheDir()
                    + File.separator + fileName;
        }
        File file = new File(cachePath);

        // Because the file name is fixed, each call replaces the previous snapshot; the returned
        // path comes from BitmapUtils writing at quality 80.
        if(file.exists()){
            file.delete();
        }

        String path = BitmapUtils.writeToFile(img, cachePath, 80);

        return path;
    }

    /**
     * 图片压缩 (尺寸 和 转换质量)
     *
     * @param image
     * @return
     */
    public static Bitmap compress(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode is at quality 100, and only output above 1024 KB is re-encoded once at
        // 80, so the result can still be larger than 1 MB.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        if (baos.toByteArray().length / 1024 > 1024)//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
        {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//以80%的质量重新压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        // A bounds-only decode reads the width and height without allocating pixels; that read
        // uses up the stream, so a second stream is made for the real decode.
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        newOpts.inSampleSize = computeSize(w, h);//设置采样率
        ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm1, null, newOpts); //重新读入图片
    }

    /**
     * 计算缩放比例
     */
    private static int computeSize(int srcWidth, int srcHeight) {
        // Odd sides are rounded up to even before the ratio is taken, so 1081 x 1920 is treated as
        // 1082 x 1920.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);

        float scale = ((float) shortSide / longSide);
        int defaultBestSize = 1;

        // There are three bands by aspect ratio. Near-square images (ratio above 0.5625) are
        // sampled by their long side; for example, 2000 x 2000 gives 2. At 16:9, 1080 x 1920 has a
        // ratio of exactly 0.5625, which gives 1920 / 1280 = 1.
        if (scale <= 1 && scale > 0.5625) {// scale : (0.5625, 1]
            if (longSide >= 1664 ) {
                if (longSide >= 1664 && longSide < 4990) {
                    defaultBestSize = 2;
                } else if (longSide > 4990 && longSide < 10240) {
                    defaultBestSize = 4;
                } else {
                    if (longSide / 1280 != 0) defaultBestSize = longSide / 1280;
                }
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            if (longSide / 1280 != 0) defaultBestSize = longSide / 1280;
        } else {
            // longSide / (1280 / scale) equals shortSide / 1280, so very long images are sampled
            // by their short side; for example, 1080 x 5000 gives ceil(0.84) = 1. BitmapFactory
            // rounds inSampleSize down to a power of two.
            defaultBestSize = (int) Math.ceil(longSide / (1280.0 / scale));
        }

        return defaultBestSize;
    }

}
