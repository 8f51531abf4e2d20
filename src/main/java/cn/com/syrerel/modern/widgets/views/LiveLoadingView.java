/*
 * Shows a centred, looping frame animation that runs only while the view is set visible. The
 * inflated page is the view's only child, and the animation is the background of its image.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.syrerel.modern.R;

public class LiveLoadingView extends RelativeLayout {
	private Context mContext;
	private AnimationDrawable animationDrawable;
	private ImageView iv_miaow;
	View view;
	
	public LiveLoadingView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public LiveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView(){
		view = View.inflate(mContext, R.layout.live_loading_page, null);
		iv_miaow = (ImageView) view.findViewById(R.id.iv_miaow);
		// The image's background in live_loading_page must be an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) iv_miaow.getBackground();
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(layoutParams);

		if(view!= null){
			this.removeAllViews();
		}
		this.addView(view);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any other value, INVISIBLE or GONE, stops the animation.
		if (visibility == VISIBLE) {
			animationDrawable.start();
		} else {
			animationDrawable.stop();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a still-running animation when the view leaves the window.
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
	}
}
