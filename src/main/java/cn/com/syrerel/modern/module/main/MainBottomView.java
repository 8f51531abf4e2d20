/*
 * Builds a horizontal row of equally weighted bottom tabs from a MainBottomItem array and forwards
 * each tap to the hosting MainActivity. Each tab is inflated from a layout and tagged with its
 * position. The constructor casts its context to MainActivity, so the view only works inside that
 * activity. initTabView must run before setCurTabSelect or setPoint, because both index into the
 * children and the item array it stores. The isByUrl flag captured there decides whether selection
 * reloads icons from URLs or just toggles each icon's selected state.
 */
package cn.com.syrerel.modern.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Env;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.MainBottomItem;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

/**
 * 底部按钮
 */
public class MainBottomView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    private MainActivity mainActivity;
    /**
     * Starts at 0, so the first setCurTabSelect treats child 0 as the previously selected tab.
     */
    private int curIndex = 0;
    private MainBottomItem[] mainBottomItems = null;
    private boolean isByUrl;

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) context;
        inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * Removes existing children first, so calling this again replaces the whole row rather than
     * appending to it.
     */
    public void initTabView(MainBottomItem[] mainBottomItems, boolean isByUrl) {
        this.removeAllViews();
        this.mainBottomItems = mainBottomItems;
        this.isByUrl = isByUrl;
        // A single LayoutParams instance is shared by every child; weight 1 with fill width splits
        // the row evenly among the tabs.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        for (int i = 0; i < mainBottomItems.length; i++) {
            View view = inflater.inflate(R.layout.frame_content_bottom_item, null);
            ImageView tabView = (ImageView) view.findViewById(R.id.main_content_bottom_iv);
            ((TextView) view.findViewById(R.id.main_content_bottom_tv)).setText(mainBottomItems[i].getText());
            // In URL mode the icon is loaded from the item's image at 94x94 and the local drawable
            // is passed as well; otherwise only the local drawable resource is used.
            if (isByUrl) {
                UniversalImageLoadTool.loadBottomTab(mainBottomItems[i].getImage(), tabView,
                        94, 94, mainBottomItems[i].getDrawable());
            } else {
                tabView.setImageResource(mainBottomItems[i].getDrawable());
            }

            view.setLayoutParams(layoutParams);
            // The position stored here is what onClick unboxes as the tab index.
            view.setTag(i);
            view.setOnClickListener(this);
            this.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Relies on the Integer tag set in initTabView; a child without that tag would fail to
        // unbox here.
        int i = (Integer) v.getTag();
        // Tab index 3 needs a login. When the user is not logged in, this opens LoginActivity with
        // isFromMine=true and sets Env.HAS_LOGIN, and the tab switch below still runs.
        if (i == 3 && !AccountUtils.isLogin(mainActivity)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromMine", true);
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtras(bundle);
            mainActivity.startActivity(intent);
            Env.HAS_LOGIN = true;
        }
        mainActivity.setCurTabToIndex(i);
    }

    /**
     * 设置被选中状态
     *
     * @param index
     */
    public void setCurTabSelect(int index) {
        // Worked example: with curIndex 0 and index 2, child 0 is drawn unselected, child 2
        // selected, and curIndex becomes 2. If index equals curIndex, both lookups return the same
        // view, and the second call (selected) wins.
        int oldIndex = curIndex;
        ImageView oldTabView = (ImageView) this.getChildAt(oldIndex).findViewById(
                R.id.main_content_bottom_iv);
        ImageView curTabView = (ImageView) this.getChildAt(index).findViewById(
                R.id.main_content_bottom_iv);
        if (isByUrl) {
            UniversalImageLoadTool.loadBottomTab(mainBottomItems[oldIndex].getImage(), oldTabView,
                    94, 94, mainBottomItems[oldIndex].getDrawable());
            UniversalImageLoadTool.loadBottomTab(mainBottomItems[index].getImageSelected(),
                    curTabView, 94, 94, mainBottomItems[index].getDrawable());
        } else {
            oldTabView.setSelected(false);
            curTabView.setSelected(true);
        }
        curIndex = index;
        // 埋点
        counterForTab(index);
    }

    /**
     * 当前界面索引
     * @return
     */
    public int getCurIndex() {
        return curIndex;
    }

    /**
     * 是否展示小红点
     *
     * @param index
     * @param flag
     */
    public void setPoint(int index, boolean flag) {
        // The index must fall within the children added by initTabView. INVISIBLE keeps the dot's
        // layout space, so the tab does not shift when the dot toggles.
        View view = this.getChildAt(index);
        ImageView imageView = (ImageView) view.findViewById(R.id.main_content_bottom_point_iv);
        if (flag) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private void counterForTab(int index) {
        // 埋点
    }
}
