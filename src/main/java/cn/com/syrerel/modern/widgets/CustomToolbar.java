/*
 * Header bar view that inflates R.layout.header into itself and gives access to its left,
 * back-home, title, right text, share and collect controls, plus a container on the right. Most
 * setters first make their target visible, then apply the change and return this so calls can be
 * chained. The share and collect buttons also serve as the two icon slots behind showRightView1
 * and showRightView2. The bottom divider can be shown or hidden.
 */
package cn.com.syrerel.modern.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class CustomToolbar extends LinearLayout {
    private LinearLayout btn_left;
    private LinearLayout btn_back_home;
    private ImageView iv_back;
    private ImageView iv_back_home;
    private TextView tv_title, tv_right;
    private Button btn_share;
    private Button btn_collect;
    private RelativeLayout toolbar;
    private LinearLayout mRightLl;
    private View bottomLine;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((Activity) context).getLayoutInflater().inflate(R.layout.header, this);
        // The view lookups only work once the layout has been inflated into this view, which is
        // why this call comes after inflate.
        initialize();
    }

    private void initialize() {
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_collect = (Button) findViewById(R.id.btn_collect);
        btn_left = (LinearLayout) findViewById(R.id.ll_left);
        btn_back_home = (LinearLayout) findViewById(R.id.btn_back_home);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mRightLl = (LinearLayout) findViewById(R.id.ll_right);
        bottomLine = findViewById(R.id.view_line);
    }

    public LinearLayout getLeftButton() {
        return btn_left;
    }

    public LinearLayout getBackHomeButton() {
        return btn_back_home;
    }

    public TextView getRightTextView() {
        return tv_right;
    }

    public TextView getTvTtile() {
        return tv_title;
    }

    public Button getShareButton() {
        return btn_share;
    }

    public Button getCollectButton() {
        return btn_collect;
    }

    public CustomToolbar setLeftButtonText(String text) {
        showLeftButton();
        return this;
    }

    public CustomToolbar setLeftButtonTextAndBackgroundResource(String text, int id) {
        return setLeftButtonTextAndBackgroundResource(text, id, 10);
    }

    public CustomToolbar setLeftButtonTextAndBackgroundResource(String text, int id, int paddingLeft) {
        setLeftButtonBackgroundResources(id);
        return this;
    }

    public CustomToolbar setLeftButtonTextAndDefaultBackgroundResource(String text) {
        setLeftButtonDefaultBackgroundResource(R.mipmap.iv_back);
        return this;
    }

    public CustomToolbar setLeftButtonTextSize(float size) {
        showLeftButton();
        return this;
    }

    public CustomToolbar showLeftButton(int id) {
        showLeftButton();
        setLeftButtonDefaultBackgroundResource(id);
        return this;
    }

    private void showLeftButton() {
        // The left button is only ever revealed here; no method in the class hides it again.
        if (btn_left.getVisibility() == View.GONE || btn_left.getVisibility() == View.INVISIBLE) {
            btn_left.setVisibility(View.VISIBLE);
        }
    }

    public CustomToolbar showBackHomeButton() {
        if (btn_back_home.getVisibility() == View.GONE || btn_back_home.getVisibility() == View.INVISIBLE) {
            btn_back_home.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomToolbar setLeftButtonBackgroundResources(int id) {
        // An id of -1 acts as a special value that paints the left container a fixed color. Any
        // other id goes through showLeftButton(id), which reveals the button and puts the drawable
        // on the back icon.
        if (id == -1) {
            btn_left.setBackgroundColor(Color.parseColor("#FDF67F"));
        } else {
            showLeftButton(id);
        }
        return this;

    }

    public CustomToolbar setLeftButtonTextColor(int color) {
        showLeftButton();
        return this;
    }

    private void setLeftButtonDefaultBackgroundResource(int id) {
        showLeftButton();
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getResources().getDrawable(id, null);
        } else {
            getResources().getDrawable(id);
        }
        // The drawable is set as the background of the back image view, not of the clickable left
        // container.
        iv_back.setBackgroundResource(id);
    }

    public CustomToolbar setTitle(String title) {
        // Setting the title also reveals the title view, so a title hidden in the layout appears
        // once text is given.
        showTitleVisible();
        tv_title.setText(title);
        return this;
    }

    private void showTitleVisible() {
        if (tv_title.getVisibility() == View.INVISIBLE || tv_title.getVisibility() == View.GONE) {
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    public CustomToolbar setTitleTextSize(float titleSize) {
        showTitleVisible();
        tv_title.setTextSize(titleSize);
        return this;
    }

    public CustomToolbar setTitleTextColor(int color) {
        showTitleVisible();
        tv_title.setTextColor(color);
        return this;
    }

    public CustomToolbar showRightTextView() {
        if (tv_right.getVisibility() == View.GONE || tv_right.getVisibility() == View.INVISIBLE) {
            tv_right.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomToolbar setRightTextView(String rightTitle) {
        showRightTextView();
        tv_right.setText(rightTitle);
        return this;
    }

    public CustomToolbar setRightTextViewTextColor(int color) {
        showRightTextView();
        tv_right.setTextColor(color);
        return this;
    }

    public CustomToolbar setRightTextViewSize(float size) {
        showRightTextView();
        tv_right.setTextSize(size);
        return this;
    }

    public CustomToolbar setRightTextViewBackground(int id) {
        // Unlike the other right-text setters, this one does not make the view visible.
        tv_right.setBackgroundResource(id);
        return this;
    }

    /**
     * This method is private, so the share button is revealed only through
     * setShareButtonBackgroundResource or showRightView1.
     */
    private CustomToolbar showShareButton() {
        if (btn_share.getVisibility() == View.INVISIBLE || btn_share.getVisibility() == View.GONE) {
            btn_share.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomToolbar setShareButtonBackgroundResource(int id) {
        showShareButton();
        btn_share.setBackgroundResource(id);
        return this;
    }

    public CustomToolbar showCollectButton() {
        if (btn_collect.getVisibility() == View.INVISIBLE || btn_collect.getVisibility() == View.GONE) {
            btn_collect.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomToolbar setCollectButtonBackgroundResource(int id) {
        showCollectButton();
        btn_collect.setBackgroundResource(id);
        return this;
    }

    public CustomToolbar setToolbarBackgroundResource(int id) {
        toolbar.setBackgroundResource(id);
        return this;
    }

    public CustomToolbar setToolbarBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
        return this;
    }

    public void showRightView1(int res, View.OnClickListener listener) {
        // Slot 1 uses the share button and slot 2 uses the collect button. Each call sets the
        // icon, reveals the button and replaces the earlier click listener.
        setShareButtonBackgroundResource(res);
        btn_share.setOnClickListener(listener);
    }

    public void showRightView2(int res, View.OnClickListener listener) {
        setCollectButtonBackgroundResource(res);
        btn_collect.setOnClickListener(listener);
    }

    public void addRightView(View view, LinearLayout.LayoutParams params) {
        // The container is emptied first, so it holds at most one custom view, and each call
        // replaces the previous one.
        mRightLl.removeAllViews();
        mRightLl.addView(view, params);
    }

    public void addRightView(View view, int width, int height) {
        addRightView(view, new LinearLayout.LayoutParams(width, height));
    }

    public View getRightView() {
        // Returns the single custom view, or the container itself when nothing has been added, so
        // callers get a view back either way.
        return mRightLl.getChildAt(0) == null ? mRightLl : mRightLl.getChildAt(0);
    }

    public void showBottomLine(boolean isShow) {
        // Passing false uses GONE rather than INVISIBLE, so the divider takes no space when
        // hidden.
        bottomLine.setVisibility(isShow ? VISIBLE : GONE);
    }
}
