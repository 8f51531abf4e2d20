/*
 * Fills list rows with a product's name, picture and an edit-state icon chosen from editType, and
 * sets what a tap on the row does. Editable rows hand the product to the listener set through
 * setOnEditClickListener, type 4 shows a toast, and types 2 and 5 ignore taps.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonAdapter;
import cn.com.syrerel.modern.common.ListViewHolder;
import cn.com.syrerel.modern.module.trial.model.ProductInfo;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.List;

public class TrialSetAdapter extends CommonAdapter<ProductInfo> {
    private View.OnClickListener mEditClickListener;

    public TrialSetAdapter(Context context, int resLayoutId,
                           List<ProductInfo> mData) {
        super(context, resLayoutId, mData);
    }

    @Override
    public void setData(ListViewHolder holder, int position, final ProductInfo data) {
        holder.setTextView(R.id.tv_product_name, data.title)
                .setImageUrl(R.id.iv_product, data.imageUrl);
        final ImageView tagIv = (ImageView) holder.getView(R.id.iv_operation);
        // Types 1 and 3 are editable; any editType other than 1 to 5 changes nothing here, so a
        // reused row keeps the icon and tap handler from its last bind.
        if (data.editType == 1 || data.editType == 3) {//可以编辑
            tagIv.setEnabled(true);
            tagIv.setImageResource(R.drawable.ic_edit);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditClickListener != null) {
                        // The product travels in the icon's tag, so the listener reads it with
                        // getTag() on the View it receives.
                        tagIv.setTag(data);
                        mEditClickListener.onClick(tagIv);
                    }
                }
            });
        } else if (data.editType == 2 || data.editType == 5) {
            // Types 2 and 5 show a disabled icon and drop the row's tap handler.
            tagIv.setEnabled(false);
            tagIv.setImageResource(R.drawable.ic_edit_ok);
            holder.getConvertView().setOnClickListener(null);
        } else if (data.editType == 4) {//完成
            // Type 4 shows its own icon and, on tap, a toast with R.string.trial_report_edited
            // instead of the listener call.
            tagIv.setEnabled(true);
            tagIv.setImageResource(R.drawable.ic_edit_none);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort(getContext(), getContext().getResources().getString(R.string.trial_report_edited));
                }
            });
        }
    }
    
    /**
     * Only one listener is kept; setting another replaces it, and null stops edit clicks from
     * being passed on.
     */
    public void setOnEditClickListener(View.OnClickListener listener) {
        mEditClickListener = listener;
    }
}
