/*
 * Binds one circle entry per list row: it loads the cover image, shows the name and introduction,
 * and formats the topic and member counts through StringUtils.formatNum. Taps and long presses on
 * the whole row go to an optional listener that the host registers through the setter. The base
 * adapter supplies the context, data list, row layout and ViewHolder, and calls bindView for each
 * position.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.mine.adapter.base.CommonBaseAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineCircleBean;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * 我的圈子adapter
 * 
 */
public class MineCircleAdapter extends CommonBaseAdapter<MineCircleBean.DataBean>{

    /**
     * Optional receiver for row events; it is read when a tap happens rather than when the row is
     * bound, so a listener set after binding still gets events from rows already on screen.
     */
    private OnItemClickListner onItemClickListner;

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public MineCircleAdapter(Context mContext, Activity activity, List<MineCircleBean.DataBean> mDatas, int layoutId) {
        super(mContext, activity, mDatas, layoutId);
    }

    /**
     * Runs for every shown position, including recycled rows, so the listeners are attached again
     * on each call and a reused row reports the item it shows now.
     */
    @Override
    public void bindView(ViewHolder holder, final MineCircleBean.DataBean data, int position) {
        View root = holder.getConvertView();
        ImageView mIvConver = (ImageView) holder.getView(R.id.iv_conver);
        TextView mTvCircleName = (TextView) holder.getView(R.id.tv_name);
        TextView mTvIntroduction = (TextView) holder.getView(R.id.tv_introduction);
        TextView mTvTopicTotal = (TextView) holder.getView(R.id.tv_topic_total);
        TextView mTvMemeberTotal = (TextView) holder.getView(R.id.tv_member_total);

        // With null data the row's views keep whatever a recycled row showed before, while the
        // listeners below are still attached and pass null on.
        if (data != null) {
            UniversalImageLoadTool.disPlay(data.coverImage, mIvConver);
            mTvCircleName.setText(data.name);
            mTvIntroduction.setText(data.introduction);
            mTvTopicTotal.setText(StringUtils.formatNum(data.topicTotal));
            mTvMemeberTotal.setText(StringUtils.formatNum(data.memberTotal));
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null){
                    onItemClickListner.onItemClick(data);
                }
            }
        });

        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListner != null){
                    onItemClickListner.onItemLongClick(data);
                }
                // The long press is consumed, so the view does not also deliver a normal click on
                // release and only one listener method fires for one press.
                return true;
            }
        });
    }

    /**
     * Both callbacks receive the bound bean itself, so the host can act on the item without
     * looking up its position.
     */
    public interface OnItemClickListner{
        void onItemClick(MineCircleBean.DataBean data);
        void onItemLongClick(MineCircleBean.DataBean data);
    }
}
