/*
 * Each display call builds a Glide request from the view's context. disPlay loads the image as it
 * comes, disPlayRounded loads a center-cropped bitmap and wraps it in a circular or 4 dp rounded
 * drawable, and loadBottomTab loads at a fixed size. A given listener hears onLoadingStarted
 * first, then failed or complete through the adapter made by listen.
 */
package cn.com.syrerel.modern.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images (http or file:// URLs) into ImageViews through Glide. A default resource of 0 or
 * less means none.
 */
public class UniversalImageLoadTool {

    public static void disPlay(String url, ImageView imageView) {
        disPlay(url, imageView, null);
    }

    public static void disPlay(String url, ImageView imageView, ImageLoadingListener listener) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url);
        if (listener != null) {
            // Started is reported right away, before the request is handed to Glide.
            listener.onLoadingStarted(url, imageView);
            request = request.listener(UniversalImageLoadTool.<GlideDrawable>listen(imageView, listener));
        }
        request.into(imageView);
    }

    public static void disPlayWithCircle(String url, ImageView imageView, int defaultRes) {
        disPlayRounded(url, imageView, defaultRes, true, null);
    }

    public static void disPlayWithCircle(String url, ImageView imageView, int defaultRes, ImageLoadingListener listener) {
        disPlayRounded(url, imageView, defaultRes, true, listener);
    }

    public static void disPlayWithCorner(String url, ImageView imageView) {
        disPlayRounded(url, imageView, 0, false, null);
    }

    public static void disPlayWithCorner(String url, ImageView imageView, int defaultRes) {
        disPlayRounded(url, imageView, defaultRes, false, null);
    }

    /** A tab icon at width x height; the bundled drawable shows until it loads and if it fails. */
    public static void loadBottomTab(String url, ImageView imageView, int width, int height, int defaultDrawable) {
        // override makes Glide load at the given pixel size instead of the view's measured size.
        Glide.with(imageView.getContext()).load(url).override(width, height)
                .placeholder(defaultDrawable).error(defaultDrawable).into(imageView);
    }

    private static void disPlayRounded(String url, ImageView imageView, int defaultRes, final boolean circle, ImageLoadingListener listener) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(imageView.getContext()).load(url).asBitmap().centerCrop();
        // Only a positive default is set, as both placeholder and error image; 0 sets neither.
        if (defaultRes > 0) {
            request = request.placeholder(defaultRes).error(defaultRes);
        }
        if (listener != null) {
            listener.onLoadingStarted(url, imageView);
            request = request.listener(UniversalImageLoadTool.<Bitmap>listen(imageView, listener));
        }
        // A custom target swaps the plain bitmap for a RoundedBitmapDrawable: circular when circle
        // is true, otherwise with 4 dp corners converted to pixels.
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                if (circle) {
                    drawable.setCircular(true);
                } else {
                    // At density 2, 4 dp becomes 8.5 before the cast, so the radius is 8 px.
                    drawable.setCornerRadius(DisplayUtils.dip2px(view.getContext(), 4));
                }
                view.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Adapts the caller's listener to Glide for GlideDrawable or Bitmap results. Both callbacks
     * return false, so Glide still sets the image or the error drawable itself.
     */
    private static <R> RequestListener<String, R> listen(final ImageView imageView, final ImageLoadingListener listener) {
        return new RequestListener<String, R>() {
            @Override
            public boolean onException(Exception e, String model, Target<R> target, boolean isFirstResource) {
                listener.onLoadingFailed(model, imageView);
                return false;
            }

            @Override
            public boolean onResourceReady(R resource, String model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onLoadingComplete(model, imageView);
                return false;
            }
        };
    }
}
