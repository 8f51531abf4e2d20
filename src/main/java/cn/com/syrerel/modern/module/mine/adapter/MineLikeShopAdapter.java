/*
 * Binds liked products to a recycler list: for each item it shows the cover, title, score as text
 * and as stars, a reference price and the spec. Taps and long presses on the row's root layout go
 * to an optional listener that the host sets through the setter, and BaseRecycleViewAdapter
 * supplies the holder and calls bindView.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.mine.modle.LikeShopPage;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的商品adapter
 * 
 */
public class MineLikeShopAdapter extends BaseRecycleViewAdapter<LikeShopPage.Shop>{

    private OnItemClickListner onItemClickListner;

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public MineLikeShopAdapter(Context ctx, List<LikeShopPage.Shop> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final LikeShopPage.Shop data) {
        // Clicks are attached to the view with id llayout_root, so only that view and its children
        // react to taps.
        View root = holder.getView(R.id.llayout_root);
        ImageView mIvCover = (ImageView) holder.getView(R.id.iv_cover);
        TextView mTvName = (TextView) holder.getView(R.id.tv_name);
        RatingBar mRbScore = (RatingBar) holder.getView(R.id.rb_score);
        TextView mTvScore = (TextView) holder.getView(R.id.tv_score);
        TextView mTvPrice = (TextView) holder.getView(R.id.tv_price);
        TextView mTvSpecification = (TextView) holder.getView(R.id.tv_specification);

        if (data != null){
            UniversalImageLoadTool.disPlay(data.imageUrl,mIvCover);
            mTvName.setText(data.title);

            // A zero score prints "0". Any other score uses the pattern "###.0", which keeps
            // exactly one decimal and has no required integer digit, so 8.56 gives "8.6" and 0.5
            // gives ".5".
            if (data.score == 0){
                mTvScore.setText(String.valueOf("0"));
            }else {
                DecimalFormat decimalFormat = new DecimalFormat("###.0");
                mTvScore.setText(decimalFormat.format(data.score));
            }
            // The score is halved and rounded to a whole number for the bar, so only whole stars
            // show: 7.0 gives 3.5 and rounds to 4, and 8.56 gives 4.28 and rounds to 4.
            mRbScore.setRating(Math.round(data.score * 0.5));

            // A price of 0 shows the no-quote text; any other price is appended in its default
            // string form after the currency sign.
            mTvPrice.setText(data.price != 0 ? "参考价格：￥"+data.price : "参考价格：暂无报价");
            mTvSpecification.setText("规格：" + data.spec);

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
                    // Consumed, so no normal click follows on release.
                    return true;
                }
            });
        }
    }

    /**
     * Both callbacks receive the bound product itself. They are only attached when the bound data
     * is non-null.
     */
    public interface OnItemClickListner{
        void onItemClick(LikeShopPage.Shop data);
        void onItemLongClick(LikeShopPage.Shop data);
    }
}
