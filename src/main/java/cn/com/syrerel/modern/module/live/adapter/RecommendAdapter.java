/*
 * Binds a list of ProductBean items to recommendation cards in a RecyclerView. Each card shows a
 * cover image, an optional title, a like icon that is selected when the product's state is
 * non-zero, and a trial button that appears only for a positive trialID. The like, trial and
 * whole-card taps all go to the one RecommendClikcListener set through the setter, along with the
 * bound position and bean. The click handlers call that listener without a null check, so it must
 * be set before any card can be tapped. The payload overload lets a caller refresh only the like
 * icon instead of rebinding the whole card.
 */
package cn.com.syrerel.modern.module.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.live.model.ProductBean;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    public void setmRecommendClikcListener(RecommendClikcListener mRecommendClikcListener) {
        this.mRecommendClikcListener = mRecommendClikcListener;
    }

    /**
     * Shared by every bound row; replacing it affects the handlers already attached, because they
     * read this field when they are tapped.
     */
    private RecommendClikcListener mRecommendClikcListener;


    public interface RecommendClikcListener {
        void likeClickListener(int position, ProductBean mProductListBean);

        void trialClickListener(int position, ProductBean mProductListBean);

        void itemClickListener(int position, ProductBean mProductListBean);

    }

    /**
     * Stored as given, so the caller and the adapter index the same list; onBindViewHolder assumes
     * it is non-null whenever items are counted.
     */
    private List<ProductBean> mDatas;

    public RecommendAdapter(List<ProductBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself;
        // passing parent still lets the item's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_terminal_recommend_layout_item, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        final ProductBean mProductListBean = mDatas.get(position);
        UniversalImageLoadTool.disPlay(mProductListBean.imageUrl, holder.mIvCourseRecommendCover);
        // Visibility is set in both branches because holders are recycled, and a title hidden for
        // one product must reappear for the next.
        if (StringUtils.isEmpty(mProductListBean.name)) {
            holder.mTvCourseRecommendTilte.setVisibility(View.GONE);
        } else {
            holder.mTvCourseRecommendTilte.setVisibility(View.VISIBLE);
            holder.mTvCourseRecommendTilte.setText(mProductListBean.name);
        }
        // Any non-zero state means liked, for example state 1 gives a selected icon and state 0
        // gives an unselected one.
        holder.mTvCourseRecommendLike.setSelected(mProductListBean.state != 0);

        holder.mTvCourseRecommendLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the adapter position captured at bind time, so it goes stale if
                // items are inserted or removed without a rebind.
                mRecommendClikcListener.likeClickListener(position, mProductListBean);
            }
        });



        // Only a trialID above zero shows the trial button; zero or a negative value hides it, and
        // a hidden view receives no taps.
        if (mProductListBean.trialID > 0) {
            holder.mTvCourseRecommendTrial.setVisibility(View.VISIBLE);
            holder.mTvCourseRecommendTrial.setBackgroundResource(R.drawable.bg_live_terminal_like_trial_0);
            holder.mTvCourseRecommendTrial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRecommendClikcListener.trialClickListener(position, mProductListBean);
                }
            });
        } else {
            holder.mTvCourseRecommendTrial.setVisibility(View.GONE);
        }




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecommendClikcListener.itemClickListener(position, mProductListBean);
            }
        });

    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position, List<Object> payload) {
        // An Integer payload only refreshes the like state; otherwise the whole item is rebound
        super.onBindViewHolder(holder, position, payload);
        // The bean is read fresh from mDatas, so the caller must update its state before notifying
        // with an Integer payload.
        final ProductBean mProduct = mDatas.get(position);

        // Only the first payload element is checked; an empty or null payload, or any non-Integer
        // first element, falls through to a full rebind.
        if (payload != null && !payload.isEmpty() && payload.get(0) instanceof Integer) {
            holder.mTvCourseRecommendLike.setSelected(mProduct.state != 0);
        } else {
            onBindViewHolder(holder, position);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so nothing is bound until a list is supplied.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up the four child views once per inflated item, so that repeated binds of a recycled
     * holder skip findViewById.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCourseRecommendCover;
        TextView mTvCourseRecommendTilte;
        ImageView mTvCourseRecommendLike;
        TextView mTvCourseRecommendTrial;
        public RecommendViewHolder(View itemView) {
            super(itemView);
            mIvCourseRecommendCover = (ImageView) itemView.findViewById(R.id.course_terminal_recommend_layout_item_cover);
            mTvCourseRecommendTilte = (TextView) itemView.findViewById(R.id.course_terminal_recommend_layout_item_title);
            mTvCourseRecommendLike = (ImageView) itemView.findViewById(R.id.course_terminal_recommend_layout_item_like);
            mTvCourseRecommendTrial = (TextView) itemView.findViewById(R.id.course_terminal_recommend_layout_item_trial);

        }
    }
}
