/*
 * Shows a vertical list of chosen videos under a header. showChosenData clears the inner content
 * layout and inflates one row per video, with cover, title, teacher line, live status and an
 * optional horizontal product strip. A cover tap is passed to the listener with the row's
 * position, its video and the cover view. A product tap opens the product detail screen and bumps
 * a click counter. The listener is read at tap time, so it can be set before or after the data is
 * shown.
 */
package cn.com.syrerel.modern.module.home.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ChosenVideo;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.home.adapter.HotChosenAdapter;
import cn.com.syrerel.modern.module.home.model.Product;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class ChosenVideoLayout extends LinearLayout {
    private Context mContext;
    private LinearLayout contentLayout;
    /**
     * May stay null, and then cover taps do nothing.
     */
    private ChosenClickListener chosenClickListener;

    public void setChosenClickListener(ChosenClickListener chosenClickListener) {
        this.chosenClickListener = chosenClickListener;
    }

    public ChosenVideoLayout(Context context) {
        this(context, null);
    }

    public ChosenVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The header is inflated with no parent, so its root's XML layout_ attributes are dropped and
     * addView gives it this layout's default parameters; every later row is added to contentLayout
     * inside that header.
     */
    public ChosenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View root = LayoutInflater.from(context).inflate(R.layout.home_chosen_top_view, null);
        contentLayout = (LinearLayout) root.findViewById(R.id.llayout_chosen_content);
        addView(root);
    }

    /**
     * A null or empty list hides this whole view and leaves the old rows as they were. Otherwise
     * the view is shown and every row is rebuilt in list order.
     */
    public void showChosenData(List<ChosenVideo> chosenVideoList) {
        if (chosenVideoList == null || chosenVideoList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Old rows are removed first, so repeated calls replace the rows rather than stacking
            // them; each index is passed on so a cover tap reports its place in this list.
            contentLayout.removeAllViews();
            for (int i = 0; i < chosenVideoList.size(); i++) {
                addItemView(i, chosenVideoList.get(i));
            }
        }
    }

    /**
     * Appends the row before binding it, so rows appear in call order. Each row is freshly
     * inflated, so any view not touched below keeps the visibility set in the item layout.
     */
    private void addItemView(final int positon, final ChosenVideo chosenVideo) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_chosen_item, null);
        contentLayout.addView(view);
        final ImageView ivImageUrl = (ImageView) view.findViewById(R.id.iv_url_chosen);
        ImageView mIvTodayLiveIcon = (ImageView) view.findViewById(R.id.iv_todayLiveIcon);
        TextView tvLiveTime = (TextView) view.findViewById(R.id.tv_liveTime_chosen);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_chosen);
        TextView mTvHotChosenConent = (TextView) view.findViewById(R.id.tv_content_chosen);
        RecyclerView mRvHotChosenProduct = (RecyclerView) view.findViewById(R.id.rv_hot_chosen_product);
        ImageView mIvTriangle = (ImageView) view.findViewById(R.id.iv_triangle);
        View mVSpace = view.findViewById(R.id.v_space);
        ImageView mIvLiveClassIcon = (ImageView) view.findViewById(R.id.iv_live_class_icon);

        UniversalImageLoadTool.disPlay(chosenVideo.getImageUrl(), ivImageUrl);
        // The position, video and cover view are final and captured per row, so each tap reports
        // its own row even after later rows are added.
        ivImageUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenClickListener != null) {
                    chosenClickListener.ivCoverClick(positon, chosenVideo, ivImageUrl);
                }
            }
        });
        tvTitle.setText(chosenVideo.getTitle());
        // The job name is added after a slash only when it is non-empty; nick "N" with job "J"
        // gives "N / J", and with no job just "N".
        if(!TextUtils.isEmpty(chosenVideo.getTechJobName())) {
            mTvHotChosenConent.setText(chosenVideo.getTechNickName() + " / " + chosenVideo.getTechJobName());
        } else {
            mTvHotChosenConent.setText(chosenVideo.getTechNickName());
        }
        int liveType = chosenVideo.getLiveType();
        String liveTime = chosenVideo.getLiveTime();
        // liveType picks the badges. 1 shows the animated live icon, the class icon and a fixed
        // label. 2 and 4 show the class icon, plus liveTime when it is non-empty. 3 hides both
        // icons and shows only a non-empty liveTime. Any other value changes none of these views.
        switch (liveType) {
            case 1:
                tvLiveTime.setVisibility(View.VISIBLE);
                mIvLiveClassIcon.setVisibility(View.VISIBLE);
                tvLiveTime.setText("直播中");
                mIvTodayLiveIcon.setVisibility(View.VISIBLE);
                ImageLoader.load(R.mipmap.today_live_dynamic_icon, mIvTodayLiveIcon, null, null);
                break;
            case 2:
                mIvTodayLiveIcon.setVisibility(View.GONE);
                mIvLiveClassIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(liveTime)) {
                    tvLiveTime.setVisibility(View.VISIBLE);
                    tvLiveTime.setText(liveTime);
                } else {
                    tvLiveTime.setVisibility(View.GONE);
                }

                break;

            case 3:
                mIvTodayLiveIcon.setVisibility(View.GONE);
                mIvLiveClassIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(liveTime)) {
                    tvLiveTime.setVisibility(View.VISIBLE);
                    tvLiveTime.setText(liveTime);
                } else {
                    tvLiveTime.setVisibility(View.GONE);
                }
                break;
            case 4:
                mIvTodayLiveIcon.setVisibility(View.GONE);
                mIvLiveClassIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(liveTime)) {
                    tvLiveTime.setVisibility(View.VISIBLE);
                    tvLiveTime.setText(liveTime);
                } else {
                    tvLiveTime.setVisibility(View.GONE);
                }

                break;
        }
        // The product strip shows only when there are products and liveType is neither 1 nor 2.
        // For example, liveType 4 with two products shows it, while liveType 2 with the same
        // products hides it and shows the spacer. The visible branch leaves the triangle and
        // spacer at their layout defaults.
        if (chosenVideo.getProducts() == null || chosenVideo.getProducts().isEmpty() || liveType == 1 || liveType == 2) {
            mRvHotChosenProduct.setVisibility(View.GONE);
            mIvTriangle.setVisibility(View.GONE);
            mVSpace.setVisibility(View.VISIBLE);
        } else {
            mRvHotChosenProduct.setVisibility(View.VISIBLE);
            // Each row has its own RecyclerView, so each gets its own horizontal layout manager
            // and adapter.
            mRvHotChosenProduct.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            HotChosenAdapter hotChosenAdapter = new HotChosenAdapter(chosenVideo.getProducts());
            mRvHotChosenProduct.setAdapter(hotChosenAdapter);
            hotChosenAdapter.setItemClickListener(new HotChosenAdapter.OnChosenItemClickListener() {
                @Override
                public void chosenItemClick(Product product) {
                    Bundle bundle = new Bundle();
                    // The id is passed as a string built by concatenation.
                    bundle.putString("productId", product.productId + "");
                    IntentUtils.startActivity(mContext, ProductDetailActivity.class, bundle);
                    CountUtils.incCounterAsyn(MofangConstant.CHOSEN_SHOP_CLICK);
                }
            });
        }
    }

    /**
     * Called from the cover's click handler; postion is the row's index in the list last given to
     * showChosenData.
     */
    public interface ChosenClickListener {
        void ivCoverClick(int postion, ChosenVideo chosenVideo, ImageView ivCover);
    }
}
