/*
 * Builds a row of icon-and-title tags from a list of circle entrances, giving each tag a quarter
 * of the width left after side padding. addTag first measures a throwaway item with the first and
 * last titles to set the side padding, then trims that padding to widen the tags, then inflates
 * one item per entry. Each click opens the entry through URIUtils and logs a numbered analytics
 * event via mfOperate. addTag appends to existing children, so clear() must run before a rebuild.
 */
package cn.com.syrerel.modern.module.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.List;

public class TagLayout extends LinearLayout{

    /**
     * Divisor for tag width: every tag gets one quarter of the inner width however many entries
     * are passed.
     */
    private final int MAX_COUNT =4 ;
    private Context context;
    /**
     * Base side padding in dp, converted to pixels in getLayoutPadding.
     */
    private int padding=26;

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

    }


    public void addTag(final List<CircleTopics.CircleEntrances> datas){
        // A null list adds nothing; a non-null list must hold at least one entry, because the
        // first and last titles are read before the loop.
        if(null!=datas){

            int screenWidth = ScreenUtils.getScreenWidth(context);
            // This item is only measured, never added, to learn the icon width and the title text
            // widths.
            View mView = LayoutInflater.from(context).inflate(R.layout.home_tag_item, null);
            ImageView mIcon = (ImageView)mView.findViewById(R.id.iv_tag_icon);
            TextView mTagName = (TextView)mView.findViewById(R.id.tv_tagName);
            mTagName.setText(datas.get(0).title);
            int leftPadding =getLayoutPadding(datas, mIcon, mTagName, 0);
            mTagName.setText(datas.get(datas.size()-1).title);
            int rightPadding =getLayoutPadding(datas, mIcon, mTagName, datas.size()-1);


            int mItemWidth=(screenWidth -leftPadding-rightPadding)/ MAX_COUNT;
            // Trims both paddings by half the spare space beside the icon in a tag. Example:
            // screen 1080 px with paddings 68 and 78 gives item width (1080-146)/4 = 233; a 120 px
            // icon makes the delta 56, leaving paddings 12 and 22.
            int mDelta = getDelta(mItemWidth,mIcon);
            if(mDelta>0){
                leftPadding=leftPadding-mDelta;
                rightPadding=rightPadding-mDelta;
            }

            this.setPadding(leftPadding,getPaddingTop(),rightPadding,getPaddingBottom());
            for(int i=0;i<datas.size();i++){
                final  CircleTopics.CircleEntrances data=datas.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.home_tag_item, null);
                // The item was inflated with no parent, so it has layout params only once addView
                // gives it default LinearLayout ones, which the cast below needs.
                addView(view);
                ImageView icon = (ImageView)view.findViewById(R.id.iv_tag_icon);
                TextView tagName = (TextView)view.findViewById(R.id.tv_tagName);
                // The ad image URL wins when set; otherwise the regular image URL is shown.
                UniversalImageLoadTool.disPlay(StringUtils.isEmpty(data.adUrl)?data.imageUrl:data.adUrl,icon);
                tagName.setText(data.title);
                 final  int finalI = i;
                // Recomputed with the trimmed paddings, so in the example above each tag becomes
                // (1080-34)/4 = 261 px wide.
                int itemWidth = (screenWidth-leftPadding-rightPadding) / MAX_COUNT;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.width=itemWidth;
                view.setLayoutParams(params);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context must be an Activity for this cast.
                        URIUtils.dispatchByName((Activity) context, data.url, data.typeName, data.title,data.contentId,false);
                        mfOperate(finalI);
                    }
                });

            }

        }

    }

    /**
     * Side padding for one edge tag: when its title is wider than the icon, the base padding
     * shrinks by half the overflow. Example: base 78 px and text 20 px wider than the icon gives
     * 68.
     */
    private int getLayoutPadding(List<CircleTopics.CircleEntrances> datas, ImageView mIcon, TextView mTagName, int position) {
        int layoutPadding=0;
        mTagName.setText(datas.get(position).title);
        int textWidth=(int)mTagName.getPaint().measureText(datas.get(position).title);
        // measure(0, 0) uses UNSPECIFIED specs, so the width is the icon's own natural size.
        mIcon.measure(0,0);
        int iconWidth = mIcon.getMeasuredWidth();
        if(textWidth>iconWidth){
            int detal = textWidth-iconWidth;
            layoutPadding = DisplayUtils.dip2px(context,padding) - detal/2;
        }else{
            layoutPadding =DisplayUtils.convertDIP2PX(context,padding);
        }
        return layoutPadding;
    }

    private int getDelta(int itemWidth,ImageView mIcon){
        mIcon.measure(0,0);
        int iconWidth = mIcon.getMeasuredWidth();
        // Returns 0 when the tag is no wider than the icon, so the paddings are never increased.
        if(itemWidth>iconWidth){
            return (itemWidth-iconWidth)/2;
        }else{
           return 0;
        }
    }

    /**
     * Logs the click as option n with n = index + 1, and bumps the matching counter for the first
     * five positions only; later positions get just the event.
     */
    void mfOperate(int finalI){
        Mofang.onEvent(context, "label_option", "option" + (finalI + 1));
        switch (finalI) {
            case 0:
                CountUtils.incCounterAsyn(MofangConstant.HOME_LABEL_PUSH_OPTION1);
                break;
            case 1:
                CountUtils.incCounterAsyn(MofangConstant.HOME_LABEL_PUSH_OPTION2);
                break;
            case 2:
                CountUtils.incCounterAsyn(MofangConstant.HOME_LABEL_PUSH_OPTION3);
                break;
            case 3:
                CountUtils.incCounterAsyn(MofangConstant.HOME_LABEL_PUSH_OPTION4);
                break;
            case 4:
                CountUtils.incCounterAsyn(MofangConstant.HOME_LABEL_PUSH_OPTION5);
                break;
        }
    }

    public void clear() {
        removeAllViews();
    }
}
