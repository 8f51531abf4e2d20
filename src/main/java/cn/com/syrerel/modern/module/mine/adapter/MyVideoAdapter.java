/*
 * Binds each video row of a list to a rounded-corner cover image, a title and a times string taken
 * from the bean's getters.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.mine.adapter.base.CommonBaseAdapter;
import cn.com.syrerel.modern.module.mine.modle.videoList;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.CoverImageView;

import java.util.List;

public class MyVideoAdapter extends CommonBaseAdapter<videoList.MyVideo> {


    public MyVideoAdapter(Context mContext, Activity activity, List<videoList.MyVideo> mDatas, int layoutId) {
        super(mContext, activity, mDatas, layoutId);
    }

    @Override
    public void bindView(final ViewHolder holder, final videoList.MyVideo data, final int position) {
        holder.getConvertView();
        RelativeLayout mRlLiveCover = holder.getView(R.id.rlayout_liveCover);
        final CoverImageView mIvConver = holder.getView(R.id.iv_liveCover);
        TextView tv_liveTitle = holder.getView(R.id.tv_liveTitle);
        TextView tv_times = holder.getView(R.id.tv_times);
        if (null != data) {
            // Loads the cover through the rounded-corner variant of the image loader.
            UniversalImageLoadTool.disPlayWithCorner(data.getImg(), mIvConver);
            tv_liveTitle.setText(data.getTitle());
            // getTimes is shown as is, with no formatting.
            tv_times.setText(data.getTimes());
        }
    }

}
