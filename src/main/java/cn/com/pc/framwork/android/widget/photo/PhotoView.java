/*
 * An ImageView whose taps reach a listener: the attacher made with the view installs itself as the
 * view's touch listener, and setOnViewTapListener only forwards the listener to it.
 */
package cn.com.pc.framwork.android.widget.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that reports taps on it through PhotoViewAttacher. */
public class PhotoView extends ImageView {

    /**
     * A later setOnTouchListener call on this view would replace the attacher and stop tap
     * callbacks.
     */
    private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
