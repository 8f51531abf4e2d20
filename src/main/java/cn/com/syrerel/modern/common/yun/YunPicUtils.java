/*
 * Prepares a local image for upload. compressQN first reads only the image bounds to choose a
 * sample size, then decodes the bitmap. Files under 1 MiB yield an empty array, and larger ones
 * are re-encoded as JPEG at quality 100, 80 and then 60 until under 1 MiB. compressWithWidth
 * scales a bitmap to a target width while keeping its aspect ratio, and recycles the source when
 * it makes a new bitmap.
 */
package cn.com.syrerel.modern.common.yun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片压缩
 */
public class YunPicUtils {
    /**
     * Returns an empty array for an existing file under 1 MiB (1,048,576 bytes). Otherwise it
     * returns JPEG bytes at most 1024 px wide, or null when the file is missing or cannot be
     * decoded.
     */
    public static byte[] compressQN(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this returns no bitmap but fills outWidth and outHeight.
        BitmapFactory.decodeFile(imgPath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int outHeight = options.outHeight;
        int ww = 1024;
        int be = 1;
        // Integer division by 1024 sets the sample size. For example, 3000 px gives 2 and decodes
        // about 1500 px wide, while 1500 px gives 1. The decoder also rounds values down to a
        // power of two, so 4000 px gives 3, which acts as 2.
        be = w / ww;
        if (w > ww && be >= 1) {

        } else {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        if (bitmap == null) {
            return null;
        }

        float newWidth = bitmap.getWidth();
        float newHeigth = bitmap.getHeight();
        if (newWidth > 700) {
            newHeigth = newHeigth * (700 / newWidth);
        }
        byte[] data = null;
        File file = new File(imgPath);
        if (file != null && file.exists() && file.length() < 1024 * 1024) {//小于1M，
            data = new byte[0];
        } else {
            // Sampling can leave the image wider than 1024 px, for example 1500 px after halving
            // 3000, so it is scaled down to exactly 1024.
            if (bitmap.getWidth() > 1024) {
                bitmap = compressWithWidth(bitmap, 1024);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//Bitmap.compress方法压缩
            // Dividing the length by 1024 gives KiB, so the test means at least 1 MiB. Each retry
            // re-encodes from the bitmap, not from the earlier JPEG. Nothing runs after quality
            // 60, so the result can still be 1 MiB or more.
            if (baos.toByteArray().length / 1024 >= 1024) {//如果压缩到100quality还是大于1M，再次压缩
                baos.reset();//清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);//Bitmap.compress方法压缩
            }
            if (baos.toByteArray().length / 1024 >= 1024)//如果压缩到80quality还是大于1M，再次压缩
            {
                baos.reset();//清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);//Bitmap.compress方法压缩
            }
            data = baos.toByteArray();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return data;
    }

    /**
     * 指定宽压缩
     *
     * @param bitmap  待压缩位图
     * @param newWith 指定宽度
     * @return 返回压缩后位图
     */
    public static Bitmap compressWithWidth(Bitmap bitmap, int newWith) {
        // The scale is newWith divided by width. For example, 1500 to 1024 gives about 0.683, and
        // the same factor applies to height. A width at or below newWith keeps a scale of 1.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = 1.f;
        float scaleHeight = 1.f;
        // 按指定宽度压缩
        if (width > newWith) {
            scaleWidth = newWith / (scaleWidth * width);
            scaleHeight = scaleWidth;
        }
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the source itself when nothing changes, so the source is
        // recycled only when it is a different object. Callers must not use the bitmap they passed
        // in after this.
        if (bitmap != bmp) {
            bitmap.recycle();
        }
        return bmp;
    }
}
