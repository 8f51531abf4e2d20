/*
 * Shows course focus items as equally sized image cards with a title, and dispatches taps through
 * URIUtils according to each item's type name. The card size is computed once in the constructor
 * and applied to each holder's image as the holder is created. This way every card shares one size
 * without per-bind work.
 */
package cn.com.syrerel.modern.module.find.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.find.model.CoursePage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.List;

public class CourseFocusAdapter extends RecyclerView.Adapter<CourseFocusAdapter.ViewHolder> {
    private Activity mContext;
    private List<CoursePage.Focus> mDatas;
    private int defaultWidth;
    private int defaultHeight;

    public CourseFocusAdapter(Activity context, List<CoursePage.Focus> datas, int space) {
        mContext = context;
        mDatas = datas;
        // Two cards fill the screen width minus the given gap, and the height keeps a fixed ratio.
        // A 1080 px screen with space 30 gives width 525 and height 525 × 0.7326… truncated to
        // 384.
        defaultWidth = (DisplayUtils.getScreenWidth(context) - space) / 2;
        defaultHeight = (int) (defaultWidth * 0.732620320855615);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_fragment_focus_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The size is set on the inflated view's image once per holder rather than per bind, since
        // it does not vary by item.
        ViewGroup.LayoutParams params = holder.mIvFocus.getLayoutParams();
        params.width = defaultWidth;
        params.height = defaultHeight;
        holder.mIvFocus.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CoursePage.Focus focus = mDatas.get(position);
        UniversalImageLoadTool.disPlay(focus.imageUrl, holder.mIvFocus);
        holder.mTvName.setText(focus.title);
        holder.mIvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a 1-based slot, so the first card sends "1". The position is the one
                // captured at bind time.
                Mofang.onEvent(mContext, "courses_focus", "" + (position + 1));
                CountUtils.incCounterAsyn(MofangConstant.HOME_COURSE_FOCUS);
                CoursePage.Focus curFocus = mDatas.get(position);
                // Topic-tag items log an extra event before the shared dispatch, which receives
                // URL, type, title and content id.
                if ("topicTag".equals(curFocus.typeName)) {
                    Mofang.onEvent(mContext, "courses_topic", "从课程页进入");
                }
                URIUtils.dispatchByName(mContext, curFocus.url, curFocus.typeName, curFocus.title, curFocus.contentId, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlayoutRoot;
        ImageView mIvFocus;
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlayoutRoot = (RelativeLayout) itemView.findViewById(R.id.rlayout_root);
            mIvFocus = (ImageView) itemView.findViewById(R.id.iv_find_fragment_item_focus);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
