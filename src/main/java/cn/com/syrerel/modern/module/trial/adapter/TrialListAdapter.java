/*
 * Binds trial-centre offers to list rows, picking the row layout from the offer's state and
 * filling the image, title, a two-colour count, the applicant total and the remaining-time text.
 * The apply button is bound only for state 2 and only when the screen is wider than 480 pixels,
 * which is decided once at construction. Each styling helper looks up its own view and skips the
 * work when the current layout lacks it.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonAdapter;
import cn.com.syrerel.modern.common.ListViewHolder;
import cn.com.syrerel.modern.module.trial.model.TrialList;
import cn.com.syrerel.modern.utils.DateUtils;

import java.util.List;

/**
 * 试用中心 的适配器
 */
public class TrialListAdapter extends CommonAdapter<TrialList> {

    /**
     * Fixed at construction from the display width in pixels: a 720-pixel-wide screen gives true,
     * and a 480-pixel one gives false.
     */
    private boolean isShowApplyBtn = false;

    public TrialListAdapter(Context context, int[] layoutId, List<TrialList> mData) {
        super(context, layoutId, mData);
        isShowApplyBtn = context.getResources().getDisplayMetrics().widthPixels > 480;
    }

    @Override
    public void setData(ListViewHolder viewHolder, int position, TrialList data) {
        viewHolder.setImageUrl(R.id.iv_big_img, data.imageUrl).setTextView(R.id.tv_header_title, data.title);
        setCount(viewHolder, data);
        setApplyTotal(viewHolder, data);
        setEndedTime(viewHolder, data);
        if (data.state == 2) {
            TextView applyTv = (TextView) viewHolder.getView(R.id.btn_apply_state);
            if (isShowApplyBtn) {
                applyTv.setVisibility(View.VISIBLE);
                // Any positive applyState shows the applied label. The view is marked selected
                // only when applyState is 0, so its selector state tells the unapplied case apart.
                applyTv.setText(data.applyState > 0 ? "已申请" : "立刻申请");
                applyTv.setSelected(data.applyState == 0);
            } else {
                applyTv.setVisibility(View.GONE);
            }
        }
        setApplyTag(viewHolder, data);
    }

    @Override
    public int getItemViewType(int position) {
        TrialList trial = getItem(position);
        // States start at 1, so state 1 maps to view type 0, state 2 to 1 and state 3 to 2.
        return trial.state - 1;
    }

    private void setCount(ListViewHolder viewHolder, TrialList data) {
        TextView countTv = (TextView) viewHolder.getView(R.id.tv_count);
        if (countTv != null) {
            // Colours the digits dark and the single trailing unit character grey: a count of "20"
            // gives "20份" with 0–2 dark and 2–3 grey. count must be non-null, since its length is
            // read.
            SpannableString totalSpan = new SpannableString(data.count + "份");
            totalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, data.count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), data.count.length(), data.count.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countTv.setText(totalSpan);
        }
    }

    private void setApplyTotal(ListViewHolder viewHolder, TrialList data) {
        TextView applyTotalTv = (TextView) viewHolder.getView(R.id.tv_apply_total);
        if (applyTotalTv != null) {
            // Same split with a three-character suffix: an applyTotal of "150" gives 0–3 dark and
            // 3–6 grey.
            SpannableString totalSpan = new SpannableString(data.applyTotal + "人申请");
            totalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, data.applyTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), data.applyTotal.length(), data.applyTotal.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyTotalTv.setText(totalSpan);
        }
    }

    private void setEndedTime(ListViewHolder viewHolder, TrialList data) {
        TextView endedTimeTv = (TextView) viewHolder.getView(R.id.tv_end_time);
        if (endedTimeTv != null) {
            // The first two characters of the formatted time are greyed and the rest darkened. A
            // result of two characters or fewer is skipped, leaving the view's previous text.
            String total = DateUtils.getDateBySecond(data.endTimeCount);
            if (total.length() > 2) {
                SpannableString totalSpan = new SpannableString(total);
                totalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                endedTimeTv.setText(totalSpan);
            }
        }
    }

    private void setApplyTag(ListViewHolder viewHolder, TrialList data) {
        ImageView tagImg = (ImageView) viewHolder.getView(R.id.iv_tag);
        switch (data.state) {
            default:
                return;
        }
    }
}
