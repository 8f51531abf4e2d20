/*
 * Builds a horizontally scrolling row of text tabs, one per string, each a third of the screen
 * wide, and marks one of them as selected. addTag inflates the tabs and keeps their TextViews in
 * tv_content, which setTextColor later recolours. A tap on a tab highlights it and then reports
 * its index to the IClickListener. clear() removes the row so addTag can be called again, since a
 * HorizontalScrollView holds only one direct child.
 */
package cn.com.syrerel.modern.module.find;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;

import java.util.List;

public class CustomViewPagerIndicator extends HorizontalScrollView {

    private TextView[] tv_content;
    private List<String> mDatas;
    /**
     * Number of tabs that fit across the screen at once; a longer list makes the row scroll.
     */
    private final int DEFAULT_COUNT = 3;
    private IClickListener iClickListener;
    private Context context;

    public CustomViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * A null or empty list is ignored and leaves earlier tabs and mDatas as they were. Width
     * example: on a 1080 px screen each tab gets ceil(1080 / 3.0) = 360 px, and on a 1081 px
     * screen it gets ceil(360.33) = 361 px, so rounding up lets three tabs cover the full width.
     */
    public void addTag(List<String> mDatas) {
        if (mDatas != null &&  mDatas.size() > 0) {
            this.mDatas = mDatas;
            final int count = mDatas.size();
            tv_content = new TextView[count];

            int tagContainerWidth = ScreenUtils.getScreenWidth(context);
            final int contentWidth = (int)Math.ceil(tagContainerWidth / (double)DEFAULT_COUNT);

            LinearLayout linearLayout = new LinearLayout(context);
            FrameLayout.LayoutParams llparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(llparams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < count; i++) {
                // The click listener captures this copy of the loop index, so each tab reports its
                // own position.
                final int j = i;
                final String content = mDatas.get(i);
                final View view_tab = LayoutInflater.from(context).inflate(R.layout.custom_vpi_content, null);
                tv_content[i] = (TextView) view_tab.findViewById(R.id.tv_header_title);
                tv_content[i].setText(content);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                view_tab.setLayoutParams(params);
                view_tab.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("test", "onClick==" + j);
                        // The highlight is applied before the listener runs, so the listener sees
                        // the tab already selected.
                        setTextColor(j);
                        if (iClickListener != null) {
                            iClickListener.onClick(j);
                        }
                    }
                });

                linearLayout.addView(view_tab);
            }
            addView(linearLayout);
        }
    }

    /**
     * id is a position in the list given to addTag and must be inside it. Every tab is first set
     * to the light grey, then only this one to the darker grey. Before addTag has built any tabs
     * the call does nothing.
     */
    public void setTextColor(int id) {
        if (tv_content != null && tv_content.length > 0) {
            resetTextColor();
            tv_content[id].setTextColor(Color.parseColor("#686868"));
        }
    }

    private void resetTextColor() {
        // Loops over mDatas.size(), which matches the length of tv_content because addTag sets
        // both from the same list.
        for (int i = 0; i < mDatas.size(); i++) {
            tv_content[i].setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    public void clear() {
        this.removeAllViews();
    }

    public void setOnClickListener(IClickListener iClickListener) {
        this.iClickListener = iClickListener;
    }

    public interface IClickListener {
        void onClick(int id);
    }
}
