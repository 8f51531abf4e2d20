package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A photo being uploaded: the part not yet sent is dimmed, with the percent over it; a failed upload is dimmed
 * whole and asks to be tapped to send again.
 */
public class ProcessImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private boolean failStatus;

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFailStauts(boolean failStatus) {
        this.failStatus = failStatus;
        invalidate();
    }

    public boolean getFailStatus() {
        return failStatus;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0x99000000);
        canvas.drawRect(0, failStatus ? 0 : getHeight() * progress / 100, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(failStatus ? "重新上传" : progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
