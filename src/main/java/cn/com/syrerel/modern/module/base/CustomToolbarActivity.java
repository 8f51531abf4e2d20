/*
 * Frames each screen with a CustomToolbar and a content root, plus a guide image and an extra
 * frame. onCreate inflates activity_custom_toolbar through the superclass setContentView and binds
 * the toolbar's back and home buttons. This class's setContentView overrides then add subclass
 * layouts into root instead of replacing the frame, so subclasses may call them only after
 * super.onCreate.
 */
package cn.com.syrerel.modern.module.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.widgets.CustomToolbar;

public abstract  class CustomToolbarActivity extends BaseFragmentActivity {

    public CustomToolbar customToolbar;
    public ViewGroup root;
    private ImageView mGuideIv;
    private FrameLayout mOtherFl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Going through super skips this class's overrides, which need root before it exists.
        super.setContentView(R.layout.activity_custom_toolbar);
        customToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
        root = (ViewGroup) findViewById(R.id.llayout_root);
        mGuideIv = (ImageView) findViewById(R.id.iv_guide);
        mOtherFl = (FrameLayout) findViewById(R.id.fl_other);
        // Protected so subclasses can rebind the buttons: back runs onBackPressed and home runs
        // onBackHomePressed.
        handleButton();
    }

    protected void handleButton() {
        LinearLayout leftBtn = customToolbar.getLeftButton();
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        customToolbar.getBackHomeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackHomePressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout's own root size attributes, so
        // MATCH_PARENT is applied explicitly.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(getLayoutInflater().inflate(layoutResID, null),layoutParams);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        root.addView(view);
    }

    public void hideHeader() {
        this.customToolbar.setVisibility(View.GONE);
    }


    public void showHeader() {
        this.customToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void addGuideView(int id) {
        addGuideView(id, null);
    }

    /**
     * Clicking the guide image hides it first, then runs the optional listener.
     */
    protected void addGuideView(int id, final View.OnClickListener l) {
        mGuideIv.setImageResource(id);
        mGuideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuideView();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
        mGuideIv.setVisibility(View.VISIBLE);
    }

    protected void hideGuideView() {
        mGuideIv.setVisibility(View.GONE);
    }

    /**
     * Clears the frame first, so only one view is ever kept there.
     */
    protected void addViewToOther(int layoutId, FrameLayout.LayoutParams layoutParams) {
        mOtherFl.removeAllViews();
        View view = View.inflate(this, layoutId, null);
        view.setLayoutParams(layoutParams);
        mOtherFl.addView(view);
    }
}
