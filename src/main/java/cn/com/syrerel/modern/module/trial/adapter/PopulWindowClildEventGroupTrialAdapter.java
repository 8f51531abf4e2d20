/*
 * Fills a grid inside each bound child view with trial products, one tile per product showing its
 * image and name. The outer class and its inner grid adapter share one product list, so the list
 * should be set before a bind. Tapping a tile first calls the listener's closePW and then opens
 * the report screen with that product's reportId. A listener is expected to have been set before
 * any tile is tapped.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.mine.utils.CommonClildAdapter;
import cn.com.syrerel.modern.module.trial.TrialReportTerminalActivity;
import cn.com.syrerel.modern.module.trial.model.MyTrialList;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * 试用产品列表适配器
 */
public class PopulWindowClildEventGroupTrialAdapter extends CommonClildAdapter {
    /**
     * Created on the first bind and reused on later binds, so every grid shown by this class reads
     * through the same instance.
     */
    private TrialAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Not copied: TrialAdapter reads this list live on each call, so a replaced list shows after
     * the next notifyDataSetChanged.
     */
    private List<MyTrialList.ProductInfo> productInfos;

    public List<MyTrialList.ProductInfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<MyTrialList.ProductInfo> productInfos) {
        this.productInfos = productInfos;
    }
    private PopolWindowListener popolWindowListener;

    public void setPopolWindowListener(PopolWindowListener popolWindowListener) {
        this.popolWindowListener = popolWindowListener;
    }

    public PopulWindowClildEventGroupTrialAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindViewEvent(ViewClild holder) {
        if (holder != null) {
            GridView gvTrial = (GridView)holder.getView(R.id.gv_trial);
            // Replaces the default press highlight with a mostly opaque white, given in ARGB hex
            // form.
            gvTrial.setSelector(new ColorDrawable(Color.parseColor("#f2ffffff")));
            if(adapter == null) {
                adapter = new TrialAdapter();
            }
            if(gvTrial !=null){
                gvTrial.setAdapter(adapter);
                // Makes the grid re-read productInfos, so a list set since the last bind is shown.
                adapter.notifyDataSetChanged();
            }
            gvTrial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popolWindowListener.closePW();
                    Bundle bundle = new Bundle();
                    // The click position indexes productInfos directly, the same index getView
                    // used to draw the tile, and the report id travels under the "key_id" key.
                    bundle.putString("key_id", productInfos.get(position).reportId);
                    IntentUtils.startActivity(mContext, TrialReportTerminalActivity.class, bundle);
                }
            });
        }
    }

    class TrialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero tiles, so getView, which indexes the list without a null
            // check, is never reached.
            return null != productInfos ? productInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != productInfos ? productInfos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return null != productInfos ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderPwTrial viewHolder;
            // Inflates only when no recycled view is offered; the holder kept in the tag lets
            // reused tiles skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolderPwTrial();
                convertView = inflater.inflate(R.layout.pw_trial_item, null);
                viewHolder.ivTrialIcon = (ImageView) convertView.findViewById(R.id.iv_trial_icon);
                viewHolder.tvText = (TextView) convertView.findViewById(R.id.tv_trial_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderPwTrial) convertView.getTag();
            }
            final MyTrialList.ProductInfo product = productInfos.get(position);
            UniversalImageLoadTool.disPlay(product.imageUrl, viewHolder.ivTrialIcon);
            // A null or empty name shows as blank text.
            viewHolder.tvText.setText(!TextUtils.isEmpty(product.name) ? product.name : "");
            return convertView;
        }


        class ViewHolderPwTrial {
            ImageView ivTrialIcon;
            TextView tvText;
        }
    }

    /**
     * Implemented by the popup's owner.
     */
    public interface PopolWindowListener {
        void closePW();

    }
}
