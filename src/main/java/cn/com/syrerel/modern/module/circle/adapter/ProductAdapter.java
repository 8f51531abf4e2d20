/*
 * Binds product rows with cover, name, score, star rating, price and spec, and reports a tapped
 * row's position to the listener set through setOnItemClickListener.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.OnItemClickListener;
import cn.com.syrerel.modern.module.circle.model.ProductInfo;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends BaseRecycleViewAdapter<ProductInfo> {
    private OnItemClickListener mOnItemClickListener;

    public ProductAdapter(Context ctx, List<ProductInfo> data) {
        super(ctx, data, R.layout.item_product_list);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, ProductInfo data) {
        holder.setImageUrl(R.id.iv_cover, data.getUrl());
        holder.setTextView(R.id.tv_name, data.getName());
        //保留一位小数
        DecimalFormat df = new DecimalFormat("0.0");
        holder.setTextView(R.id.tv_score, df.format(data.getScore()));
        RatingBar ratingBar = holder.getView(R.id.rb_score);
        // Halving and rounding turns the score into whole stars. For example, 7.6 gives 3.8 → 4
        // and 8.9 gives 4.45 → 4.
        ratingBar.setRating(Math.round(0.5 * data.getScore()));
        // A price of exactly 0.0 shows the no-quote text instead of an amount.
        holder.setTextView(R.id.tv_price, data.getPrice() != 0.0 ? "参考价格：￥" + data.getPrice() : "参考价格：暂无报价");
        holder.setTextView(R.id.tv_model, "规格：" + data.getSpec());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Sends the position captured at bind time, not the holder's current one.
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
