/*
 * Turns the chosen options into a Glide bitmap transformation in build. ImageLoader applies it to
 * a request only when build returns non-null. The transformation ignores the requested output size
 * and draws its own square bitmap.
 */
package cn.com.pc.framwork.module.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Describes how an image is cut round; circle(true) cuts the centre square into a circle. */
public class RoundedTransformationBuilder {

    private final Context context;
    private boolean circle;

    public RoundedTransformationBuilder(Context context) {
        this.context = context;
    }

    public RoundedTransformationBuilder circle(boolean circle) {
        this.circle = circle;
        return this;
    }

    /** The Glide transformation, or null when nothing is to be cut. */
    BitmapTransformation build() {
        return !circle ? null : new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                // The side of the square is the shorter edge; for example, a 300×200 source gives
                // 200.
                int size = Math.min(source.getWidth(), source.getHeight());
                Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                // Shifts the shader so the centred square lines up with the result's origin. For
                // 300×200 the shift is (-50, 0), so source columns 50 to 249 are drawn.
                matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                // Drawing a circle with the bitmap shader leaves the corners outside it
                // transparent in the ARGB_8888 result.
                new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
                return result;
            }

            @Override
            public String getId() {
                // Glide keys cached transformed images by this id, so every circle transformation
                // shares one cache key.
                return "circle";
            }
        };
    }
}
