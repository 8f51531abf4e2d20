/*
 * Sets the base terminal's url and title from the launch intent and keeps the custom toolbar's
 * title in step with any later setTitle call.
 */
package cn.com.syrerel.modern.module.home;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.BaseTerminalActivity;

/**
 * A web page from the extras "url" and "title".
 */
public class ArticleTerminalActivity extends BaseTerminalActivity {

    @Override
    protected void initData() {
        // A missing extra leaves the field null.
        url = getIntent().getStringExtra("url");
        mTilte = getIntent().getStringExtra("title");
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle(mTilte);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // Both the activity title and the toolbar title are set to the new text.
        customToolbar.setTitle(title);
    }
}
