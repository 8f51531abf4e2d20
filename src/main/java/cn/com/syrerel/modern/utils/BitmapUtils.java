/*
 * Turns image files and streams into bitmaps or JPEG bytes of bounded size. Each decode first
 * reads only the bounds, lets calculateInSampleSize pick a power-of-two sample size, then decodes
 * the pixels. It also rotates by EXIF orientation, blurs with two blurPass runs, and writes
 * bitmaps to JPEG files.
 */
package cn.com.syrerel.modern.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /** Decodes the stream, sampled down to about reqWidth x reqHeight; null if it is no image. */
    public static Bitmap decodeSampleBitmapFromByte(InputStream inputStream, int reqWidth, int reqHeight) {
        try {
            // The whole stream is buffered because it is decoded twice, once for bounds and once
            // for pixels, and a stream cannot be rewound. The caller's stream is read to its end
            // and left open.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap compressAndResize(String path, int reqWidth, int reqHeight, int maxKB) {
        // The bitmap is decoded from the recompressed JPEG bytes, so it carries JPEG loss; a null
        // from the byte step passes straight through.
        byte[] data = compressAndResizeBackByte(path, reqWidth, reqHeight, maxKB);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The image file as JPEG bytes: sampled down to about reqWidth x reqHeight (0 keeps its size),
     * then the quality lowered in steps of 10 until it fits maxKB or reaches 10. Null if the file is
     * no image.
     */
    public static byte[] compressAndResizeBackByte(String path, int reqWidth, int reqHeight, int maxKB) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is counted in whole KB by integer division, so 205,000 bytes reads as 200 and
        // passes a maxKB of 200. At quality 10 the loop stops even if the data is still larger.
        while (out.size() / 1024 > maxKB && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Turns the bitmap upright as the EXIF orientation of the file says. */
    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            // Flipped orientations, normal, unknown and unreadable files all return the same
            // bitmap. Only the 90, 180 and 270 degree cases make a new rotated bitmap, and the
            // input is not recycled.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A blurred copy: each pixel becomes the mean of the (2 radius + 1) square around it. */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        // Works on a mutable ARGB_8888 copy so the input is left as it was; rows are blurred into
        // temp, then columns back into pixels.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One blur pass along rows (horizontal) or columns. Each output pixel is the per-channel mean
     * of its window, which is cut off at the edges: with radius 2, pixel 0 averages pixels 0 to 2
     * (n is 3), while a middle pixel averages 5.
     */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // Alpha is taken with an unsigned shift so its top bit does not carry a sign
                    // into the sum.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** Writes the bitmap as JPEG; returns the path, or null when it cannot be written. */
    public static String writeToFile(Bitmap bitmap, String path, int quality) {
        // try-with-resources closes the stream on every path; a file that cannot be opened yields
        // null.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while halving once more still leaves both sides at least the
            // requested size. A 4000 x 3000 image asked for 1000 x 750 gets 4 and decodes at 1000
            // x 750; a requested size of 0 or less keeps 1.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
