/*
 * Holds one inflated bullet-comment row rather than being a view itself. The constructor inflates
 * the layout and fills in user name, text and an avatar loaded from a URL. getView hands back the
 * root for a RelativeLayout parent.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.base.CircularImageView;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

public class DanmuView {

	private TextView name; // 弹幕用户名
	private CircularImageView header;  // 弹幕用户头像
	private TextView content; // 弹幕内容
	private View view;
	private Context mContext;
	/**
	 * Stored for callers only; nothing in this class reads it.
	 */
	private int margin;

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public DanmuView(Context mContext, String userName, String danmuText, String headUrl) {
		super();
		this.mContext = mContext;
		findViewById();
		content.setText(danmuText);
		name.setText(userName);
		UniversalImageLoadTool.disPlay(headUrl, header);
	}

	protected void findViewById() {
		view = View.inflate(mContext, R.layout.live_gift_smoke_prize_tip, null);
		name = (TextView) view.findViewById(R.id.tv_win_gift_usr_name);
		content = (TextView) view.findViewById(R.id.tv_win_gift_info);
		header = (CircularImageView) view.findViewById(R.id.iv_gift_info_pic);
	}

	public View getView() {
		// Params are added only if none exist, pinning the row to the parent's bottom. Params
		// already set by a caller are kept.
		if (view.getLayoutParams() == null) {
			RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			giftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			view.setLayoutParams(giftParams);
		}
		return view;
	}
	/**
	 * 销毁
	 */
	public void destroy() {
		// Releases the avatar image; the row itself stays inflated.
		header.setImageDrawable(null);
	}

}
