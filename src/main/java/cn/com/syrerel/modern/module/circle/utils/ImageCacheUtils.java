package cn.com.syrerel.modern.module.circle.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.utils.BitmapUtils;
import cn.com.syrerel.modern.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps by URL: in memory (an eighth of the heap), and on disk as the downloaded file under the
 * app's cache directory, decoded at the size asked for.
 */
public class ImageCacheUtils {

    private static ImageCacheUtils instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;
    private final boolean diskCacheCreated;

    private ImageCacheUtils() {
        int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        diskCacheDir = new File(ModernApplication.mAppContext.getCacheDir(), "bitmap");
        diskCacheCreated = diskCacheDir.isDirectory() || diskCacheDir.mkdirs();
    }

    public static synchronized ImageCacheUtils getInstance() {
        if (instance == null) {
            instance = new ImageCacheUtils();
        }
        return instance;
    }

    public boolean isDiskLruCacheCreated() {
        return diskCacheCreated;
    }

    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        if (memoryCache.get(url) == null) {
            memoryCache.put(url, bitmap);
        }
    }

    public Bitmap loadBitmapFromMemoryCache(String url) {
        return memoryCache.get(url);
    }

    /**
     * The cached file decoded near reqWidth x reqHeight, then kept in memory; null when not on disk.
     */
    public Bitmap loadBitmapFromDiskCache(String url, int reqWidth, int reqHeight) {
        File file = diskFile(url);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            Bitmap bitmap = BitmapUtils.decodeSampleBitmapFromByte(in, reqWidth, reqHeight);
            in.close();
            if (bitmap != null) {
                addBitmapToMemoryCache(url, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the downloaded stream to the disk cache and decodes it from there; null without a disk
     * cache or when the file can't be written.
     */
    public Bitmap loadBitmapFromHttp(String url, InputStream in, int reqWidth, int reqHeight) {
        if (!diskCacheCreated || in == null) {
            return null;
        }
        File file = diskFile(url);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
            return null;
        }
        return loadBitmapFromDiskCache(url, reqWidth, reqHeight);
    }

    private File diskFile(String url) {
        return new File(diskCacheDir, MD5Utils.getMD5(url));
    }
}
