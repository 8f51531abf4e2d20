package cn.com.pc.framwork.module.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Loads images into views through Glide. Fetched images are kept whole in Glide's disk cache,
 * so getCache can find the file of a URL.
 */
public class ImageLoader {

    private static Context appContext;

    public static void load(String url, ImageView view, ImageLoaderConfig config, ImageLoadingListener listener) {
        into(request(url, view, listener), view, config);
    }

    public static void load(int resId, ImageView view, ImageLoaderConfig config, ImageLoadingListener listener) {
        into(listen(Glide.with(view.getContext()).load(resId), listener), view, config);
    }

    public static void load(String url, ImageView view, int placeholderResId, int errorResId, ImageLoadingListener listener) {
        request(url, view, listener).placeholder(placeholderResId).error(errorResId).into(view);
    }

    private static DrawableRequestBuilder<String> request(String url, ImageView view, ImageLoadingListener listener) {
        appContext = view.getContext().getApplicationContext();
        return listen(Glide.with(view.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL), listener);
    }

    /** Tells the listener, where there is one, how the load ended. */
    private static <T> DrawableRequestBuilder<T> listen(DrawableRequestBuilder<T> request, final ImageLoadingListener listener) {
        return request.listener(new RequestListener<T, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return false;
            }
        });
    }

    /** Applies the config, where there is one, and loads into view. */
    private static <T> void into(DrawableRequestBuilder<T> request, ImageView view, ImageLoaderConfig config) {
        if (config != null) {
            request.placeholder(config.imageDefault).error(config.imageDefault)
                    .skipMemoryCache(config.noMemoryCache);
            if (config.noDiskCache) {
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            BitmapTransformation transformation = config.rounded == null ? null : config.rounded.build();
            if (transformation != null) {
                request.transform(transformation);
            }
        }
        request.into(view);
    }

    /** Loads the image as a Bitmap; the listener hears the outcome. */
    public static void getBitmap(Context context, String url, final BitmapLoadingListener listener) {
        appContext = context.getApplicationContext();
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                listener.onError();
            }
        });
    }

    /** The file in Glide's disk cache that holds the image of url as fetched (it may not exist). */
    public static File getCache(Context context, String url) {
        appContext = context.getApplicationContext();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(url.getBytes(Charset.forName("UTF-8")));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(Glide.getPhotoCacheDir(context), name + ".0");
        } catch (Exception e) {
            return null;
        }
    }

    /** Empties the disk cache; call off the UI thread. */
    public static void clearCache(Context context) {
        appContext = context.getApplicationContext();
        Glide.get(context).clearDiskCache();
    }

    /** Bytes in the disk cache, as a float so that a caller's division keeps its fraction; 0 before any image was loaded. */
    public static float getCacheSize() {
        File dir = appContext == null ? null : Glide.getPhotoCacheDir(appContext);
        File[] files = dir == null ? null : dir.listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
