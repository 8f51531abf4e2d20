/*
 * A frame with a cropped image filling it and a system play icon centred on top. show loads the
 * image through UniversalImageLoadTool, then shows or hides the icon according to the isVideo
 * flag.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

/**
 * A thumbnail, with a play mark over it when it stands for a video.
 */
public class VideoImageView extends FrameLayout {
    private final ImageView imageView;
    private final ImageView playView;

    public VideoImageView(Context context) {
        this(context, null);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // CENTER_CROP fills the frame, cutting off edges instead of leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show(String url, boolean isVideo) {
        UniversalImageLoadTool.disPlay(url, imageView);
        // Set on every call, so a reused view drops the icon when it is shown again for a plain
        // image.
        playView.setVisibility(isVideo ? VISIBLE : GONE);
    }
}
