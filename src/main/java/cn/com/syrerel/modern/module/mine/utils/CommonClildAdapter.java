/*
 * Base for adapters that attach click handlers to a view inflated from a layout.
 * ViewClild.newInstance inflates the layout when convertView is null and keeps the holder in a
 * static field; otherwise it returns the last holder it created. getView caches findViewById
 * results by id in a SparseArray. Subclasses receive the holder in bindViewEvent.
 */
package cn.com.syrerel.modern.module.mine.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CommonClildAdapter
{

	protected Context mContext;

	public CommonClildAdapter()
	{

	}

	public CommonClildAdapter(Context mContext)
	{
		this.mContext = mContext;
	}

	public abstract void bindViewEvent(ViewClild viewClild);

	public static class ViewClild
	{
		private ViewClild(Context mContext, int layoutId, ViewGroup parent)
		{
			this.views = new SparseArray<View>();
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
		}

		private static ViewClild viewClild;

		SparseArray<View> views;
		View convertView;

		public static ViewClild newInstance(Context mContext, int layoutId, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// The parent is passed as null, so the inflated root gets no layout params from a
				// parent.
				viewClild = new ViewClild(mContext, layoutId, null);
			}
			return viewClild;

		}
		
		private ViewClild() {}
		
		public View getConvertView()
		{
			return convertView;
		}

		@SuppressWarnings("all")
		public <T extends View> T getView(int viewId)
		{

			View view = views.get(viewId);
			if (view == null)
			{
				view = convertView.findViewById(viewId);
				views.put(viewId, view);
			}
			return (T) view;
		}
	}
}
