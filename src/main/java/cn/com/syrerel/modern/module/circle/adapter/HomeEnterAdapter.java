/*
 * Binds a list of circle entrances into rows that show each entry's title. A tap first bumps a
 * click counter offset by the row position. It then logs a source event that depends on the
 * entry's type name. Finally it hands the entry's url, type, title and numeric id to the
 * name-based dispatcher to navigate.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import com.imofan.android.basic.Mofang;

import java.util.List;

public class HomeEnterAdapter extends BaseRecycleViewAdapter<CircleTopics.CircleEntrances> {


    public HomeEnterAdapter(Context ctx, List<CircleTopics.CircleEntrances> data,
                            int parentItemWidth, int space) {
        super(ctx, data, R.layout.item_home_fast_enter_list);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final CircleTopics.CircleEntrances data) {
        holder.setTextView(R.id.tv_name, data.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //计数
                CountUtils.incCounterAsyn(position + 6362);
                // contentId is parsed before any logging, so a null or non-numeric value throws
                // NumberFormatException and the tap neither logs nor navigates.
                int id = Integer.valueOf(data.contentId);
                // Only "circlePage" and "topicTag" log an extra event; any other type name goes
                // straight to dispatch.
                if("circlePage".equals(data.typeName)) {
                    MFEventUtils.onCircleMainSource(mContext,1);
                }else if("topicTag".equals(data.typeName)) {
                    Mofang.onEvent(mContext,"courses_topic","从圈子首页进入");
                }
                // The cast requires the adapter to have been built with an Activity context,
                // otherwise the tap throws ClassCastException.
                URIUtils.dispatchByName((Activity) mContext, data.url, data.typeName, data.title, id, false);
            }
        });
    }
}
