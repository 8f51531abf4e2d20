/*
 * Looks up the delete, update and cancel views of the popup layout by id through ViewClild.getView
 * and attaches click listeners to them. A cancel click dismisses the shared popup through
 * PopupWindowMineTopPublicEditUtils.dismissPopupWindow. The class also serves as a
 * ChildAreaEventListener.
 */
package cn.com.syrerel.modern.module.mine.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class PopulWindowClildEventAdapter extends CommonClildAdapter
		implements PopupWindowMineTopPublicEditUtils.ChildAreaEventListener
{

	public PopulWindowClildEventAdapter(Context mContext)
	{
		super(mContext);
	}

	@Override
	public void bindViewEvent(ViewClild viewClild)
	{
		// These ids must exist in the inflated layout. If one is missing, getView returns null and
		// setOnClickListener throws.
		TextView deleteView = viewClild.getView(R.id.tv_delete_topic);
		TextView updateView = viewClild.getView(R.id.tv_update_topic);
		TextView cancelView = viewClild.getView(R.id.tv_cancel_topic);
		
		deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		updateView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PopupWindowMineTopPublicEditUtils.dismissPopupWindow();
			}
		});
	}

	@Override
	public void deleteTopic(int topId)
	{
		
	}

	@Override
	public void updateTopic(int topId)
	{
		
	}

	@Override
	public void cancelClick()
	{
		
	}
}
