/*
 * A full-width popup anchored at the bottom shows a grid of products from one grouped trial, and
 * each cell opens that product's report. The constructor builds the content view and the grid
 * adapter once. setDatas swaps in the list the adapter reads and notifies the grid, and showPop
 * toggles the window between shown and dismissed. The inner adapter reads the outer mDatas field
 * directly, so each redraw reflects the latest list passed to setDatas.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.TrialReportTerminalActivity;
import cn.com.syrerel.modern.module.trial.model.MyTrialList;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容沙龙弹出框
 */
public class TrailGroupPopupWindow extends PopupWindow {
    private TrailGvAdapter mGvAdapter;
    private Context mContext;
    private GridView mGvTrail;
    /**
     * Starts empty and is replaced by reference in setDatas; a null list is tolerated by getCount,
     * which then reports 0.
     */
    private List<MyTrialList.ProductInfo> mDatas = new ArrayList<MyTrialList.ProductInfo>();

    public TrailGroupPopupWindow(Context context) {
        this.mContext = context;
        initPopuWindow();
    }

    /**
     * 初始化PopuWindow
     */
    private void initPopuWindow() {
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.pw_trial_layout, null);
        initView(mContentView);
        //设置要显示的view
        setContentView(mContentView);
        //设置弹出窗体宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景为透明
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setTouchable(true);// PoP内容区域可监听触摸事件
        setOutsideTouchable(true);// PoP外面区域可监听触摸事件
        setFocusable(true);// 为了监听返回键，一定要设置此属性
        //设置弹出窗体的动画效果
        setAnimationStyle(R.style.FROM_BOTTOM_IN);

    }

    private void initView(View mContentView) {
        mGvTrail = (GridView) mContentView.findViewById(R.id.gv_trial);
        mGvAdapter = new TrailGvAdapter();
        mGvTrail.setAdapter(mGvAdapter);
    }

    /**
     * 给弹出窗设置数据并刷新
     *
     * @param datas
     */
    public void setDatas(List<MyTrialList.ProductInfo> datas) {
        // Keeps the caller's list object itself, so later changes to that list appear on the
        // grid's next redraw.
        mDatas = datas;
        mGvAdapter.notifyDataSetChanged();
    }

    /**
     * 展示弹出窗体
     */
    public void showPop() {
        // The first call shows the window at the bottom centre of the activity's root view, and a
        // call while it is visible dismisses it. mContext must be an Activity, or the cast throws
        // ClassCastException.
        if (!this.isShowing()) {
            this.showAtLocation(((Activity) mContext).getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismissPop();
        }
    }

    /**
     * 销毁弹出窗
     */
    public void dismissPop() {
        if (this.isShowing()) {
            this.dismiss();
        }

    }

    class TrailGvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than the products
            // themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A cell is inflated only when no recycled view is offered, and its two child views
            // are cached in a ViewHolder tag so later binds skip findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pw_trial_item, null);
                holder = new ViewHolder();
                holder.mIvTrialIcon = (ImageView) convertView.findViewById(R.id.iv_trial_icon);
                holder.mTvText = (TextView) convertView.findViewById(R.id.tv_trial_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyTrialList.ProductInfo mData = mDatas.get(position);
            UniversalImageLoadTool.disPlay(mData.imageUrl, holder.mIvTrialIcon);
            // A null or empty name shows as blank text.
            holder.mTvText.setText(TextUtils.isEmpty(mData.name) ? "" : mData.name);
            // A new listener per bind captures this position's product, so a recycled cell opens
            // the report it now displays; the activity is started plainly, not for a result.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", mData.reportId);
                    IntentUtils.startActivity(mContext, TrialReportTerminalActivity.class, bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView mIvTrialIcon;
            TextView mTvText;
        }
    }
}
