/*
 * Full-size loading page with a centred frame animation and a message. The animation starts on
 * every visibility change and is stopped only when the view is detached from its window.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class LoadingView extends RelativeLayout {

	private Context mContext;
	private AnimationDrawable animationDrawable;
	private ImageView iv_miaow;
	private TextView tv_message;
	View view;
	
	public LoadingView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView(){
		view = View.inflate(mContext, R.layout.loading_page, null);
		iv_miaow = (ImageView) view.findViewById(R.id.iv_miaow);
		// The image's background in loading_page must be an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) iv_miaow.getBackground();
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(layoutParams);
		if(view!= null){
			this.removeAllViews();
		}
		this.addView(view);
		// 拦截点击，避免穿透到下层视图
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		// Every call, whether it hides or shows the view, resets the message text and starts the
		// animation.
		super.setVisibility(visibility);
		tv_message.setText("网络君，快给本喵回来!");
		animationDrawable.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching is the only place the animation is stopped.
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
	}
}
