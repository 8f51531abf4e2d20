/*
 * A bottom popup with two 0–100 seek bars, one for beauty and one for whitening. Each bar moves a
 * percentage label and pushes its value, scaled to 0–9, into QavsdkControl's video controller when
 * an AV context exists. initBeautyAndWhitProgress stores current and default values. showPop then
 * shows the popup and applies those values, or dismisses it if already shown. The default button
 * restores the stored defaults, and every dismissal sets the outside button's image from whether
 * both bars are at zero.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.common.MofangConstant;

public class BeautyPopWin extends PopupWindow {
	private View contentView;
	private View parentView;
	private Context context;
	ImageButton outsideBtn;
	TextView beautyText;
	SeekBar beautyBar;
	TextView whiteText;
	SeekBar whiteBar;
	private boolean isFirst = true;

	/**
	 * Label widths in pixels. Zero means the width has not been read yet, so the next update waits
	 * for a draw pass to measure it.
	 */
	private int beautyWidth;
	private int whiteWidth;
	private int beautyProgress;
	private int whiteProgress;

	// 默认的进度，用于点击默认按钮设置
	private int defWhiteProgress;
	private int defBeautyProgress;

	private ImageView closeImageView;

	/**
	 * contentView must contain every view id looked up below. outsideBtn may be null, in which
	 * case dismiss leaves it unchanged.
	 */
	public BeautyPopWin(Context context, View contentView, View parentView, ImageButton outsideBtn) {
		super(contentView);

		this.context = context;
		this.contentView = contentView;
		this.parentView = parentView;
		this.outsideBtn = outsideBtn;

		// 设置宽度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setAnimationStyle(R.style.FROM_BOTTOM_IN);

		// 设置背景
		setBackgroundDrawable(new ColorDrawable(0xbf000000));

		// 设置外部是否能点击
		setFocusable(true);

		closeImageView = (ImageView) contentView.findViewById(R.id.iv_tech_info_close);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isShowing()) {
					dismiss();
				}
			}
		});

		beautyText = (TextView) contentView.findViewById(R.id.beauty_progress_txt);
		beautyBar = (SeekBar) contentView.findViewById(R.id.qav_beauty_progress);
		beautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Stores the value so the next showPop restores it. This fires for user drags and
				// also for setProgress calls that change the value.
				beautyProgress = progress;

				updateBeautyProgress(progress, false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("SeekBar", "onStartTrackingTouch");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d("SeekBar", "onStopTrackingTouch");
				// Counted once per finished drag, not per progress step.
				CountUtils.incCounterAsyn(MofangConstant.LIVE_BEAUTY_SLIDE);
			}
		});

		whiteText = (TextView) contentView.findViewById(R.id.white_progress_txt);
		whiteBar = (SeekBar) contentView.findViewById(R.id.qav_white_progress);
		whiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				whiteProgress = progress;

				updateWhitProgress(progress, false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("SeekBar", "onStartTrackingTouch");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d("SeekBar", "onStopTrackingTouch");
				CountUtils.incCounterAsyn(MofangConstant.LIVE_WHITE_SLIDE);
			}
		});

		contentView.findViewById(R.id.beauty_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CountUtils.incCounterAsyn(MofangConstant.LIVE_BEAUTY_DEFAULT);
				// setProgress fires the bar listener only when the value changes, so the explicit
				// update also covers a bar that already shows the default.
				beautyBar.setProgress(defBeautyProgress);
				updateBeautyProgress(defBeautyProgress, false);
				whiteBar.setProgress(defWhiteProgress);
				updateWhitProgress(defWhiteProgress, false);
			}
		});

		contentView.findViewById(R.id.beauty_commit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow
	 */
	public void showPop() {
		// Acts as a toggle: calling it while shown closes the popup instead.
		if (!this.isShowing()) {
			// 在底部显示popupWindow
			showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// 刷新popup的progress
			updateBeautyProgress(beautyProgress, true);
			// The values come from fields set by initBeautyAndWhitProgress or by earlier drags.
			// Passing true also moves the bars to them.
			updateWhitProgress(whiteProgress, true);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 关闭popupWindow
	 */
	public void dismissPop() {
		if (this.isShowing()) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		if (outsideBtn != null) {
			// The outside button gets the unbeautified image only when both effects are at zero.
			if (beautyBar.getProgress() == 0 && whiteBar.getProgress() == 0) {
				outsideBtn.setBackgroundResource(R.mipmap.qav_top_unbeauty);
			} else {
				outsideBtn.setBackgroundResource(R.mipmap.qav_top_beauty);
			}
		}

		super.dismiss();
	}

	// 把0-100的进度换算成0-9的参数
	private float getBeautyProgress(int progress) {
		// Example: progress 50 gives 9.0 * 50 / 100 = 4.5, and 100 gives 9.0. Whitening uses this
		// same scale.
		return 9.0f * progress / 100;
	}

	private void updateBeautyProgress(final int beautyProgress, boolean isSetToSeekBar) {
		if (isSetToSeekBar) {
			beautyBar.setProgress(beautyProgress);
		}

		// Before the first draw the label has no width. The update is therefore deferred to a
		// pre-draw listener that reads the width, applies the update once and removes itself.
		if (beautyWidth == 0) {

			beautyText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					beautyWidth = beautyText.getWidth();
					// Left padding slides the label along the bar: (width − 60dp) × progress/100 +
					// 13dp. Example: width 600 px, with the dp values converting to 180 and 39 px,
					// at progress 50 gives 210 + 39 = 249 px.
					beautyText.setPadding((int) ((beautyWidth - DisplayUtils.convertDIP2PX(context, 60f)) * (beautyProgress / 100f)) + DisplayUtils.convertDIP2PX(context, 13), 0, 0, 0);
					beautyText.setText(beautyProgress + "%");
					beautyText.invalidate();

					// The SDK is told only when an AV context exists; otherwise only the label
					// changes.
					if (QavsdkControl.getInstance().getAVContext() != null) {
						QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(beautyProgress));
					}

					beautyText.getViewTreeObserver().removeOnPreDrawListener(this);
					// Returning false cancels this frame's draw, so the label is drawn next frame
					// with the new padding.
					return false;
				}
			});
		} else {
			beautyText.setPadding((int) ((beautyWidth - DisplayUtils.convertDIP2PX(context, 60f)) * (beautyProgress / 100f)) + DisplayUtils.convertDIP2PX(context, 13), 0, 0, 0);
			beautyText.setText(beautyProgress + "%");
			beautyText.invalidate();

			if (QavsdkControl.getInstance().getAVContext() != null) {
				QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(beautyProgress));
			}
		}
	}

	private void updateWhitProgress(final int whiteProgress, boolean isSetToSeekBar) {
		if (isSetToSeekBar) {
			whiteBar.setProgress(whiteProgress);
		}

		// Same deferred measuring as the beauty label, using the whitening width and the whitening
		// SDK call.
		if (whiteWidth == 0) {
			whiteText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					whiteWidth = whiteText.getWidth();
					whiteText.setPadding((int) ((whiteWidth - DisplayUtils.convertDIP2PX(context, 60f)) * (whiteProgress / 100f)) + DisplayUtils.convertDIP2PX(context, 13), 0, 0, 0);
					whiteText.setText(whiteProgress + "%");
					whiteText.invalidate();

					if (QavsdkControl.getInstance().getAVContext() != null) {
						QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(whiteProgress));
					}
					whiteText.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		} else {
			whiteText.setPadding((int) ((whiteWidth - DisplayUtils.convertDIP2PX(context, 60f)) * (whiteProgress / 100f)) + DisplayUtils.convertDIP2PX(context, 13), 0, 0, 0);
			whiteText.setText(whiteProgress + "%");
			whiteText.invalidate();

			if (QavsdkControl.getInstance().getAVContext() != null) {
				QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(whiteProgress));
			}
		}
	}

	/**
	 * A value outside 0 to 100 is ignored on its own, leaving that effect's default and current
	 * value as they were. Bars and labels are updated later by showPop.
	 */
	public void initBeautyAndWhitProgress(int beautyProgress, int whiteProgress) {
		if (beautyProgress <= 100 && beautyProgress >= 0) {
			defBeautyProgress = beautyProgress;
			this.beautyProgress = beautyProgress;

			if (QavsdkControl.getInstance().getAVContext() != null) {
				QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(beautyProgress));
			}
		}

		if (whiteProgress <= 100 && whiteProgress >= 0) {
			defWhiteProgress = whiteProgress;
			this.whiteProgress = whiteProgress;

			if (QavsdkControl.getInstance().getAVContext() != null) {
				QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputWhiteningParam(getBeautyProgress(whiteProgress));
			}
		}
	}
}
