/*
 * Pairs two ImageView references, backageView and pointView, so callers can keep or pass both
 * views as one object; both stay null until their setters run.
 */
package cn.com.syrerel.modern.model;

import android.widget.ImageView;

public class MainBottomViewBean {
    private ImageView backageView;
    private ImageView pointView;

    public ImageView getBackageView() {
        return backageView;
    }

    public void setBackageView(ImageView backageView) {
        this.backageView = backageView;
    }

    public ImageView getPointView() {
        return pointView;
    }

    public void setPointView(ImageView pointView) {
        this.pointView = pointView;
    }
}
