/*
 * Feeds a looping image carousel for the circle home page. getCount reports an effectively endless
 * count when there is more than one item. instantiateItem folds any pager position back onto the
 * list with a modulo. Each page is a new full-size, center-cropped ImageView loaded from its URL
 * and added to the container. Tapping it logs a topic event when applicable and dispatches
 * navigation. destroyItem removes that same view, so pages are created and discarded rather than
 * reused.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.module.circle.model.HomeFocus;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import com.imofan.android.basic.Mofang;

import java.util.List;

/**
 * 圈子首页轮播图
 */
public class HomeFocusAdapter extends PagerAdapter {
    private Context mContext;
    private List<HomeFocus> mHomeFocusList;

    public HomeFocusAdapter(Context mContext, List<HomeFocus> mHomeFocusList) {
        this.mContext = mContext;
        this.mHomeFocusList = mHomeFocusList;
    }

    @Override
    public int getCount() {
        // Null or empty gives 0 pages, one item gives exactly 1 so it cannot be swiped in a loop,
        // and two or more give Integer.MAX_VALUE so swiping appears endless.
        return mHomeFocusList == null || mHomeFocusList.isEmpty() ? 0
                : mHomeFocusList.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, as returned by instantiateItem, so
        // identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager position onto the list: with 3 items, position 7 maps to index 1, and
        // position 3 maps back to index 0.
        final HomeFocus homeFocus = mHomeFocusList.get(position % mHomeFocusList.size());
        ImageView mImageView = createView();
        UniversalImageLoadTool.disPlay(homeFocus.imageUrl, mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("topicTag".equals(homeFocus.typeName)) {
                    Mofang.onEvent(mContext,"courses_topic","从圈子首页进入");
                }
                // Unlike the entrance list, contentId is passed without parsing, and the Activity
                // cast requires an Activity context.
                URIUtils.dispatchByName((Activity) mContext, homeFocus.url, homeFocus.typeName,
                        homeFocus.title, homeFocus.contentId, false);
            }
        });
        container.addView(mImageView);
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; without this, off-screen pages would pile up in
        // the container.
        container.removeView((View) object);
    }

    private ImageView createView() {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        return mImageView;
    }
}
