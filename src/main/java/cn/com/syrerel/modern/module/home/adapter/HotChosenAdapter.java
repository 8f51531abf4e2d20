/*
 * Binds a list of products into RecyclerView cards showing a cover image and a name, and passes a
 * clicked card's product to an optional listener. Each holder saves its item's inflated right
 * padding when created, so binding can switch between that default and a wider padding on the last
 * card. A null list yields no items.
 */
package cn.com.syrerel.modern.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.home.model.Product;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class HotChosenAdapter extends RecyclerView.Adapter<HotChosenAdapter.HotChosenViewHolder> {
    private List<Product> mDatas;
    private OnChosenItemClickListener itemClickListener;

    public HotChosenAdapter(List<Product> mDatas) {
        this.mDatas = mDatas;

    }


    @Override
    public HotChosenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_chosen_rv_item, parent, false);
        HotChosenViewHolder hotChosenViewHolder = new HotChosenViewHolder(view);
        return hotChosenViewHolder;
    }

    @Override
    public void onBindViewHolder(HotChosenViewHolder holder, int position) {
        final Product product = mDatas.get(position);
        // Only the last card gets 40 dp of right padding; every other bind restores the saved
        // default, since a recycled holder that last showed the final card would otherwise keep
        // the extra space.
        if (position==mDatas.size()-1){
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),DisplayUtils.dip2px(holder.itemView.getContext(),40.0f),holder.itemView.getPaddingBottom());
        } else {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.mDefaultPaddingRight,holder.itemView.getPaddingBottom());
        }
        UniversalImageLoadTool.disPlay(product.imageUrl, holder.mIvChosenProductCover);
        holder.mTvChosenProductTitle.setText(product.name);
        // A new listener per bind captures this position's product, so a recycled view never
        // reports the product it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setItemClickListener supplies a listener.
                if (itemClickListener!=null){
                    itemClickListener.chosenItemClick(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setItemClickListener(OnChosenItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnChosenItemClickListener {
        void chosenItemClick(Product product);
    }

    class HotChosenViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvChosenProductCover;
        TextView mTvChosenProductTitle;
        int mDefaultPaddingRight;

        public HotChosenViewHolder(View itemView) {
            super(itemView);
            // Read before any bind changes the padding, so it is the layout's own value.
            mDefaultPaddingRight = itemView.getPaddingRight();
            mIvChosenProductCover = (ImageView) itemView.findViewById(R.id.iv_chosen_product_cover);
            mTvChosenProductTitle = (TextView) itemView.findViewById(R.id.tv_chosen_product_title);
        }

    }

}
