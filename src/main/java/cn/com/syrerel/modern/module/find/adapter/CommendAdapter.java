/*
 * Shows a list of comments. Each row has an avatar, an optional badge, a nickname, the text, any
 * number of thumbnail images, the time, a support count and a reply button. The adapter only
 * renders: taps on reply, support and images go to the ClickListener set through setClickListener,
 * while taps on the avatar or nickname open a profile page directly. A caller that changes one
 * comment's support state can notify that item with an Integer payload. The three-argument bind
 * then refreshes only the support icon and count instead of rebuilding the row.
 */
package cn.com.syrerel.modern.module.find.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.model.VideoTerminalPage.PageBean.ReplyListBean.ReplayBean;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论接口Adapter
 */
public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendViewHolder> {
    /**
     * Used to inflate thumbnails, load drawables and start the profile activities.
     */
    private Context mContext;
    /**
     * The caller's list itself is kept. Rows read it at bind time, so changes show once the caller
     * notifies the adapter.
     */
    private List<ReplayBean> mDatas;
    /**
     * May stay null; every forwarding listener checks it and ignores the tap when it is unset.
     */
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CommendAdapter(Context context, List<ReplayBean> datas) {
        mContext = context;
        mDatas = datas;
    }


    @Override
    public CommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params while RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commend_item_layout, parent, false);
        return new CommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommendViewHolder holder, final int position) {
        // A null entry leaves the recycled row showing whatever it last displayed, since all
        // binding sits inside the null check.
        final ReplayBean data = mDatas.get(position);
        if (data != null) {
            UniversalImageLoadTool.disPlayWithCircle(data.headUrl, holder.mIvHeadImg, R.mipmap.default_icon);
            // The badge is shown only when a badge URL is present and hidden otherwise, so a
            // recycled row never keeps an earlier comment's badge.
            if (!StringUtils.isEmpty(data.techIconUrl)) {
                holder.mIvHeadIcon.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlayWithCircle(data.techIconUrl, holder.mIvHeadIcon, R.mipmap.default_icon);
            } else {
                holder.mIvHeadIcon.setVisibility(View.GONE);
            }
            //点击头像，跳转到个人信息页
            holder.mIvHeadImg.setOnClickListener(new JumpToUserPageListener(data.userId, data.techId, data.nickName));
            //点击昵称，跳转到个人信息页
            holder.mTvCommedName.setOnClickListener(new JumpToUserPageListener(data.userId, data.techId, data.nickName));
            holder.mTvCommedName.setText(data.nickName);
            holder.mTvCommedConent.setText(data.message);
            // A null or empty image list hides the whole image strip. Otherwise the strip is
            // emptied first, because a recycled row still holds the previous comment's thumbnails.
            if (data.image != null && !data.image.isEmpty()) {
                holder.mLlayoutImages.setVisibility(View.VISIBLE);
                //刷新先清空上次图片
                holder.mLlayoutImages.removeAllViews();
                // One list is shared by every thumbnail listener of this row. It is filled during
                // the loop, so by the time any thumbnail is tapped it holds all large image URLs
                // in thumbnail order.
                final ArrayList<String> bigImgList = new ArrayList<>();
                for (int i = 0; i < data.image.size(); i++) {
                    // Inflated without a parent, so the view has no layout params until addView
                    // assigns the LinearLayout defaults. Reading them before addView would give
                    // null.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.mine_commend_item_img_cover_layout, null);
                    holder.mLlayoutImages.addView(view);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // Only thumbnails after the first get a 10 dp left gap, so three images sit at
                    // margins 0, 10 dp and 10 dp.
                    if (i > 0) {
                        params.leftMargin = DisplayUtils.dip2px(mContext, 10);
                    }
                    view.setLayoutParams(params);
                    ImageView image = (ImageView) view.findViewById(R.id.iv_cover);
                    UniversalImageLoadTool.disPlay(data.image.get(i).imageUrl, image);
                    //大图集合
                    bigImgList.add(data.image.get(i).largeImageUrl);
                    // Copies the loop index into a final local, so the listener reports this
                    // thumbnail's index (for example 1 for the second image) together with the
                    // shared large-image list.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onCommendImgClick(finalI, bigImgList);
                            }
                        }
                    });
                }
            } else {
                holder.mLlayoutImages.setVisibility(View.GONE);
            }
            // createTime is treated as epoch milliseconds and shown to the minute.
            holder.mTvCommendTime.setText(StringUtils.formatDate2String(new Date(data.createTime), "yyyy-MM-dd HH:mm", false));
            holder.mIvCommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onIvCommendClick(position, data);
                    }
                }
            });
            holder.mTvPraise.setText(StringUtils.formatNum(data.supportTotal));

            if (data.supportState == 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.reply_btn_support);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first; without them the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvPraise.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.reply_btn_support_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvPraise.setCompoundDrawables(drawable, null, null, null);
            }
            holder.mTvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSupportClick(position, data);
                    }
                }
            });
            // For any position inside the list the remainder equals the position, so only the last
            // comment hides its divider. With 4 comments, position 3 has none.
            int i = position % mDatas.size();
            if (i == mDatas.size() - 1) {
                holder.mVDiver.setVisibility(View.GONE);
            } else {
                holder.mVDiver.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(CommendViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        ReplayBean data = mDatas.get(position);
        if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof Integer) {
            if (data.supportState == 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.reply_btn_support);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.mTvPraise.setText(StringUtils.formatNum(data.supportTotal));
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.reply_btn_support_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvPraise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.mTvPraise.setText(StringUtils.formatNum(data.supportTotal));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Receives the taps the adapter does not handle itself; each position passed is the one
     * captured at bind time.
     */
    public interface ClickListener {
        /**
         * 回复点击
         *
         * @param position
         * @param replayBean
         */
        void onIvCommendClick(int position, ReplayBean replayBean);

        /**
         * 点支持点击
         *
         * @param position
         * @param replayBean
         */
        void onSupportClick(int position, ReplayBean replayBean);

        /**
         * 评论图片点击
         *
         * @param position
         * @param bigImgList
         */
        void onCommendImgClick(int position, ArrayList<String> bigImgList);

    }

    class CommendViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvHeadImg;
        public ImageView mIvHeadIcon;
        public TextView mTvCommedName;
        public TextView mTvCommedConent;
        public LinearLayout mLlayoutImages;
        public TextView mTvCommendTime;
        public TextView mTvPraise;
        public ImageView mIvCommend;
        public View mVDiver;

        public CommendViewHolder(View itemView) {
            super(itemView);
            mIvHeadImg = (ImageView) itemView.findViewById(R.id.iv_headImg);
            mIvHeadIcon = (ImageView) itemView.findViewById(R.id.iv_headIcon);
            mTvCommedName = (TextView) itemView.findViewById(R.id.tv_commed_name);
            mTvCommedConent = (TextView) itemView.findViewById(R.id.tv_commed_conent);
            mLlayoutImages = (LinearLayout) itemView.findViewById(R.id.llayout_images);
            mTvCommendTime = (TextView) itemView.findViewById(R.id.tv_commend_time);
            mTvPraise = (TextView) itemView.findViewById(R.id.tv_praise);
            mIvCommend = (ImageView) itemView.findViewById(R.id.iv_commend);
            mVDiver = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * 跳转用户信息页面
     */
    private class JumpToUserPageListener implements View.OnClickListener {
        /**
         * The ids and nickname are captured at bind time, so the listener opens the profile of the
         * comment the row showed then.
         */
        private final int userId;
        private final int teachId;
        private final String nickName;

        public JumpToUserPageListener(int userId, int teachId, String nickName) {
            this.userId = userId;
            this.teachId = teachId;
            this.nickName = nickName;
        }

        @Override
        public void onClick(View v) {
            // A positive teacher id wins and opens the teacher home page. Only otherwise is a
            // positive user id used: teachId 0 and userId 12 opens the common user page with 12.
            if (teachId > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("techId", teachId);
                bundle.putString("techNickName", nickName);
                IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
            } else if (userId > 0) {
                Bundle bundle = new Bundle();
                // The user id is passed under the same techId key the teacher page uses.
                bundle.putInt("techId", userId);
                bundle.putString("techNickName", nickName);
                IntentUtils.startActivity(mContext, ComonUserHomeActivity.class, bundle);
            }
            // The header-click counter is incremented on every tap, even when neither id is
            // positive and no page opens.
            CountUtils.incCounterAsyn(MofangConstant.VIDEO_TERMINAL_CLICK_HEADER);
        }
    }
}
