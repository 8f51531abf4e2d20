/*
 * Shows a popup window built from a layout and a CommonClildAdapter, with all state kept in static
 * fields. with() stores layoutId, listener and adapter through the Builder only on its first call;
 * later calls return the same instance and ignore their arguments. Each show method inflates the
 * view through ViewClild.newInstance, lets the adapter bind its events, then creates a new
 * PopupWindow, which dismissPopupWindow closes. Call with() before any show method.
 */
package cn.com.syrerel.modern.module.mine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.syrerel.modern.R;

public class PopupWindowMineTopPublicEditUtils
{

	private static LayoutInflater inflater;
	private static CommonClildAdapter eventAdapter;
	private static int layoutId;
	private static ChildAreaEventListener listener;
	private static View view;
	private static PopupWindow pw;
	private static Context mContext;
	private static PopupWindowMineTopPublicEditUtils pwUtils;

	private PopupWindowMineTopPublicEditUtils()
	{
	}

	private PopupWindowMineTopPublicEditUtils(int layoutId, ChildAreaEventListener listener, CommonClildAdapter eventAdapter)
	{
		// These are static fields, so building an instance configures the class for every caller.
		this.layoutId = layoutId;
		this.eventAdapter = eventAdapter;
		this.listener = listener;
	}

	/**
	 * Double-checked creation under the class lock means only the first call's layoutId, listener
	 * and adapter are kept.
	 */
	public static PopupWindowMineTopPublicEditUtils with(Context context, int layoutId, ChildAreaEventListener listener,
			CommonClildAdapter eventAdapter)
	{

		if (pwUtils == null)
		{
			synchronized (PopupWindowMineTopPublicEditUtils.class)
			{
				if (pwUtils == null)
				{
					pwUtils = new PopupWindowMineTopPublicEditUtils.Builder(context).layoutId(layoutId).initListener(listener)
							.initEventAdapter(eventAdapter).build();
				}
			}
		}

		return pwUtils;
	}

	public static void showPopupWindow(View anchor, Context mContext)
	{
		initPwView(mContext);

		// Full width, with height fitted to the content, shown at the bottom of the anchor's
		// window.
		pw = new PopupWindow(getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		pw.setFocusable(true);
		pw.setBackgroundDrawable((new BitmapDrawable(mContext.getResources(), (Bitmap) null)));

		pw.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});

		pw.setAnimationStyle(R.style.FROM_BOTTOM_IN);
		pw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}


	/**
	 * Dims the activity to half opacity while a centered popup of the given size is shown. Full
	 * opacity returns when the popup is dismissed, or when showing it throws.
	 */
	public static void showPopupWindowIncenter(View anchor, final Context mContext, int width, int height)
	{
		initPwView(mContext);
		pw = new PopupWindow(getContentView(), width, height);
		pw.setFocusable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				backgroundAlpha(mContext, 1f);
			}
		});
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);

		backgroundAlpha(mContext, 0.5f);

		try
		{
			pw.setAnimationStyle(R.style.FROM_BOTTOM_IN);
			pw.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
			backgroundAlpha(mContext, 1f);
		}

	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException. An alpha of 1f is opaque
	 * and 0.5f is half transparent.
	 */
	public static void backgroundAlpha(Context context, float bgAlpha)
	{
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);

	}

	private static void initPwView(Context context)
	{
		inflater = LayoutInflater.from(context);
		// A null convertView makes newInstance inflate a new holder each time, using the static
		// layoutId that with() set.
		CommonClildAdapter.ViewClild viewClild = CommonClildAdapter.ViewClild.newInstance(context, layoutId, null, null);
		view = viewClild.getConvertView();
		// The adapter attaches listeners to this new view before the popup is created from
		// getContentView.
		eventAdapter.bindViewEvent(viewClild);
	}

	public static View getContentView()
	{
		return view;
	}

	private static void setParentAlpha(float f)
	{
		WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
		params.alpha = f;
		((Activity) mContext).getWindow().setAttributes(params);
	}

	/**
	 * Does nothing when no popup exists or it is not showing. Clearing pw makes a later call skip.
	 */
	public static void dismissPopupWindow()
	{
		if (pw != null && pw.isShowing())
		{
			pw.dismiss();
			pw = null;
		}
	}

	public static class Builder
	{
		private int layoutId;
		private ChildAreaEventListener listener;
		private static CommonClildAdapter eventAdapter;
		private Context mCcontext;

		public Builder()
		{

		}

		public Builder(Context context)
		{
			this.mCcontext = context;
		}

		public Builder layoutId(int layoutId)
		{
			this.layoutId = layoutId;
			return this;
		}

		public Builder initListener(ChildAreaEventListener listener)
		{
			this.listener = listener;
			return this;
		}

		public Builder initEventAdapter(CommonClildAdapter eventAdapter)
		{
			this.eventAdapter = eventAdapter;
			return this;
		}

		public PopupWindowMineTopPublicEditUtils build()
		{
			return new PopupWindowMineTopPublicEditUtils(layoutId, listener, eventAdapter);
		}

	}

	/**
	 * Callbacks for the delete, update and cancel actions, with topId passed as given.
	 */
	public interface ChildAreaEventListener
	{

		void deleteTopic(int topId);

		void updateTopic(int topId);

		void cancelClick();


	}
}
