/*
 * Builds the horizontally scrolling row of hot tags in the discovery header. addTag builds one
 * LinearLayout holding a cell per tag, each a fifth of the screen width wide, with an icon, a name
 * and a click that opens the tag's list and counts the tap. HorizontalScrollView accepts a single
 * direct child, so clear must run before each addTag, as FindFragment does.
 */
package cn.com.syrerel.modern.module.find;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.FindList;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

/**
 * 带有Tag的view
 */
public class HotTagLayout extends HorizontalScrollView {
    private final int MAX_COUNT = 5;
    private Context context;


    public HotTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Hides the horizontal scroll bar; the row still scrolls when more than five tags overflow
        // the screen width.
        setHorizontalScrollBarEnabled(false);

    }


    public void addTag(final List<FindList.MoreTagList> hotTagLists) {

        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Rounds up so five cells cover the whole width: 1080 pixels gives 216 each, and 1081
        // gives 216.2, rounded up to 217.
        int itemWidth = (int) Math.ceil(screenWidth / 5.0);
        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams llparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(llparams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < hotTagLists.size(); i++) {
            final FindList.MoreTagList tag = hotTagLists.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.home_tag_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_tag_icon);
            TextView tagName = (TextView) view.findViewById(R.id.tv_tagName);
            UniversalImageLoadTool.disPlay(tag.getTagImageUrl(), icon);
            tagName.setText(tag.getTagName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(">>>>>>>>>标签"+tag.toString());

                    Bundle bundle = new Bundle();
                    bundle.putInt("tagId", tag.getTagId());
                    bundle.putString("tagName", tag.getTagName());
                    // Opens the tag's list with the tag id as a string plus fixed type strings,
                    // then records the tap.
                    TagListActivity.start(context, "courseTab", "" + tag.getTagId(), "course", tag.getTagName());
                    mfOperateID();
                }
            });
            linearLayout.addView(view);//标签添加集合中
        }
        // Adds the single child; a second call without clear in between throws, because a
        // HorizontalScrollView can host only one direct child.
        addView(linearLayout);
    }

    void mfOperateID() {
        LogUtil.i("魔方操作ID->发现->发现首页->热门标签");
        CountUtils.incCounterAsyn(MofangConstant.FIND_HOME_HOT_LABEL);
    }

    public void clear() {
        removeAllViews();
    }

}
