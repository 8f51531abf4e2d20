/*
 * Binds a list of CircleTopics to two-column grid cards, picking the layout by each item's type
 * and the binding by its type again. Topic, tag and hot-topic ad cards share the first layout, so
 * each bind shows or hides the author block, praise count and video flag, which a reused holder
 * may carry from another kind of card. Entrance items get the second layout, holding a nested
 * two-column grid. Taps on topic and tag cards open their pages and then call the listener; ad
 * taps report two counters and dispatch the ad's link.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.ADList;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.util.List;

/**
 * The cards of a two-column topic grid: topics, tag and ad cards in the first layout, blocks of
 * circle entrances in the second. A tap opens the card's page, then tells the listener (type 0 for
 * a tag card, 1 for a topic).
 */
public class CircleTopicsAdapter extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    /**
     * These view type values are also the indexes into mLayoutIds used by onCreateViewHolder.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_ENTER = 1;

    private Context mContext;
    private List<CircleTopics> mData;
    private int[] mLayoutIds;
    private int mSpace;
    private OnItemClickListener mOnItemClickListener;

    public CircleTopicsAdapter(Context context, int space, List<CircleTopics> data) {
        // Index 0 is the card layout and index 1 the entrance layout, matching TYPE_CARD and
        // TYPE_ENTER.
        this(context, data, new int[]{R.layout.item_home_topic_list, R.layout.layout_home_circle_enter_item}, space);
    }

    /**
     * layoutIds needs at least two entries; data may be null, which shows no items.
     */
    public CircleTopicsAdapter(Context context, List<CircleTopics> data, int[] layoutIds, int space) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutIds = layoutIds;
        this.mSpace = space;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "enter" picks the entrance layout; every other type, null included, gets the card
        // layout.
        return "enter".equals(mData.get(position).type) ? TYPE_ENTER : TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecycleViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        CircleTopics data = mData.get(position);
        // Checked in this order: entrance, hot-topic ad, tag card; any remaining type, such as
        // "app", "wap" or an unknown one, is bound as a topic.
        if (getItemViewType(position) == TYPE_ENTER) {
            bindEnter(holder, data);
        } else if ("realAd".equals(data.type)) {
            bindRealAd(holder, data.hotTopicAdInfo);
        } else if ("ad".equals(data.type)) {
            bindTagCard(holder, data);
        } else {
            bindTopic(holder, data);
        }
    }

    private void bindEnter(BaseRecycleViewHolder holder, CircleTopics data) {
        RecyclerView enterRv = holder.getView(R.id.rv_enter);
        // Each column is half the screen less the spaces beside and between the two columns.
        int columnWidth = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, mSpace) * 3) / 2;
        // For example, on a 1080px screen with mSpace converting to 30px, columnWidth is (1080 -
        // 90) / 2 = 495px; the nested grid gets a new adapter on each bind.
        enterRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        enterRv.setAdapter(new HomeEnterAdapter(mContext, data.circleEntrances, columnWidth, mSpace));
    }

    private void bindTopic(BaseRecycleViewHolder holder, final CircleTopics data) {
        holder.setImageUrl(R.id.iv_conver, data.coverImage)
                .setTextView(R.id.tv_topic_title, data.title)
                .setTextView(R.id.tv_praise_total, StringUtils.formatNum(data.praiseTotal))
                .setTextView(R.id.tv_name, data.nickName)
                .showView(R.id.rlayout_teacher_info)
                .showView(R.id.tv_praise_total);
        // Shown only when isVideo is 1; any other value hides it, clearing a flag left by the
        // holder's last topic.
        holder.getView(R.id.iv_flag_video).setVisibility(data.isVideo == 1 ? View.VISIBLE : View.GONE);
        bindAuthor(holder, data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "app" topics open in the app's terminal, "wap" ones in the web terminal.
                if ("app".equals(data.type) || "wap".equals(data.type)) {
                    // topicId is sent as a string extra; types other than "app" and "wap" start no
                    // screen here.
                    Intent intent = new Intent(mContext, "app".equals(data.type) ? AppTopicsTerminalActivity.class : WapTopicsTerminalActivity.class);
                    intent.putExtra("topicId", String.valueOf(data.topicId));
                    mContext.startActivity(intent);
                }
                // The listener hears of every topic tap, with type 1, whether or not a screen was
                // started.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(1, data);
                }
            }
        });
    }

    private void bindAuthor(BaseRecycleViewHolder holder, CircleTopics data) {
        ImageView header = holder.getView(R.id.iv_header);
        UniversalImageLoadTool.disPlayWithCircle(data.headerImg, header, R.mipmap.lv_network);
        // When StringUtils.isEmpty holds for techIconUrl the badge is hidden, so a reused holder
        // does not keep another author's icon.
        if (StringUtils.isEmpty(data.techIconUrl)) {
            holder.hideView(R.id.iv_header_icon);
        } else {
            holder.showView(R.id.iv_header_icon).setImageUrl(R.id.iv_header_icon, data.techIconUrl);
        }
    }

    private void bindTagCard(BaseRecycleViewHolder holder, final CircleTopics data) {
        // Tag cards take their picture and title from data.ad and hide the topic-only views that
        // bindTopic shows.
        holder.setImageUrl(R.id.iv_conver, data.ad.imageUrl)
                .setTextView(R.id.tv_topic_title, data.ad.title)
                .hideView(R.id.iv_flag_video)
                .hideView(R.id.rlayout_teacher_info)
                .hideView(R.id.tv_praise_total);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to be built with an Activity context; the ad's url,
                // typeName, title and contentId choose the page.
                URIUtils.dispatchByName((Activity) mContext, data.ad.url, data.ad.typeName, data.ad.title, data.ad.contentId, false);
                if (mOnItemClickListener != null) {
                    // Reported with type 0, after the dispatch.
                    mOnItemClickListener.onClick(0, data);
                }
            }
        });
    }

    private void bindRealAd(BaseRecycleViewHolder holder, final ADList.ADInfo adInfo) {
        holder.setImageUrl(R.id.iv_conver, adInfo.image)
                .setTextView(R.id.tv_topic_title, adInfo.title)
                .hideView(R.id.iv_flag_video)
                .hideView(R.id.rlayout_teacher_info)
                .hideView(R.id.tv_praise_total);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counter URIs are reported before the ad's link is dispatched; unlike the
                // other cards, the listener is not called.
                CountUtils.inCounterAsynAD(adInfo.cc3dUri);
                CountUtils.inCounterAsynAD(adInfo.ccUri);
                URIUtils.dispatchByUrl((Activity) mContext, null, adInfo.toUri);
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * Only bindTopic and bindTagCard call it; entrance items and hot-topic ads never reach it.
         */
        void onClick(int type, CircleTopics data);
    }
}
