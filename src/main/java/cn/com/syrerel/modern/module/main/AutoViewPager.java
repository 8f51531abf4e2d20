/*
 * A banner carousel that fills a ViewPager with one image per Focus item and lets it scroll with
 * no practical end by handing the pager a huge page count. Each pager position maps to an image
 * through position modulo imageNumber, so the same ImageView instances are reused across
 * positions. AdSwitchTask advances one page every duringTime milliseconds while isPlay is true;
 * touches pause and resume it. onPageSelected moves a TextView cursor whose width is the screen
 * width divided by the number of images. loadViewPagerItems must run before pages can show images,
 * since it builds the views and sets imageNumber.
 */
package cn.com.syrerel.modern.module.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.Focus;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.CoverImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends FrameLayout implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<ImageView> pointsViewList = new ArrayList<>();
    private AdSwitchTask adSwitchTask;
    private int duringTime = 5000;
    private boolean isPlay;
    private int imageNumber;
    private Context context;
    private List<Focus> itemList;
    /**
     * Large starting index for a pager with no practical end; the constructor and setItemList pass
     * their own literal instead.
     */
    private final int INITPAGE = Integer.MAX_VALUE / 2;

    // 小滑标
    private TextView tv_cursor;
    // 宽度与屏幕的比例
    private float equalWidth;
    // tv_cursor坐标
    private RelativeLayout.LayoutParams params;
    // 当前页面
    private int currentIndex;
    // 小滑标的宽度
    private int tvCursorWidth;
    private int screenWidth;

    /**
     * Reads the first AutoViewPager style attribute as a height-to-screen-width ratio and sizes
     * the pager from it. For example, a 1080 px screen with ratio 0.5 gives a 540 px tall pager.
     * With no attribute the ratio is 0, so the height is 0.
     */
    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoViewPager);
        equalWidth = a.getFloat(0, 0.00f);
        a.recycle();
        // 获取手机屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        LayoutInflater.from(context).inflate(R.layout.auto_viewpager, this);
        viewPager = (ViewPager) findViewById(R.id.auto_viewpager);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager
                .getLayoutParams();
        lp.height = (int) (screenWidth * equalWidth);
        viewPager.setLayoutParams(lp);

        tv_cursor = (TextView) findViewById(R.id.tv_cursor);
        adSwitchTask = new AdSwitchTask(this);
        //设置监听器
        viewPager.addOnPageChangeListener(this);
        //设置适配器
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        //显示中间 实现无限轮播
        viewPager.setCurrentItem(1073741820);
    }

    public List<Focus> getItemList() {
        return itemList;
    }

    /**
     * Only the adapter is replaced; imageViewList and imageNumber keep the values from the last
     * loadViewPagerItems call, so the new list needs at least imageNumber entries.
     */
    public void setItemList(List<Focus> itemList) {
        this.itemList = itemList;
        myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(1073741820);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Pauses auto-scrolling when a finger goes down and restarts it on up, cancel or outside. It
     * then passes the event on unchanged, so the pager still gets the drag. Play restarts even if
     * auto-scrolling was off before the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                play();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds the banner weakly so that a task still queued in the message loop does not keep the
     * view reachable. Each run moves to the next pager position and posts itself again. The chain
     * ends once isPlay is false or the view is gone.
     */
    static class AdSwitchTask implements Runnable {

        private final WeakReference<AutoViewPager> reference;

        AdSwitchTask(AutoViewPager convenientBanner) {
            this.reference = new WeakReference<AutoViewPager>(convenientBanner);
        }

        @Override
        public void run() {
            AutoViewPager convenientBanner = reference.get();
            if (convenientBanner != null && convenientBanner.viewPager != null && convenientBanner.isPlay) {
                int page = convenientBanner.viewPager.getCurrentItem() + 1;
                convenientBanner.viewPager.setCurrentItem(page);
                convenientBanner.postDelayed(convenientBanner.adSwitchTask,
                        convenientBanner.duringTime);
            }
        }
    }

    /**
     * Builds one CoverImageView per item and records the count that all the modulo mapping depends
     * on. It then calls onPageSelected directly, so the cursor is resized for the new count
     * without waiting for a page change.
     */
    public void loadViewPagerItems(List<Focus> itemList, int from) {
        this.itemList = itemList;
        imageNumber = itemList.size();
        imageViewList.clear();
        for (int i = 0; i < itemList.size(); i++) {
            CoverImageView imageView = new CoverImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (from == 0) {
                imageView.setEqualWidth(0.664f);
            } else {
                imageView.setEqualWidth(0.498f);
            }
            imageViewList.add(imageView);
        }
        myPagerAdapter.notifyDataSetChanged();
        onPageSelected(viewPager.getCurrentItem());
    }

    /*
    该方法注意要在setCurrentItem之后调用
    */
    public void initTVCursor(int position) {
        params = (RelativeLayout.LayoutParams) tv_cursor
                .getLayoutParams();
        if (imageNumber == 0) {
            tv_cursor.setVisibility(GONE);
        } else {
            tv_cursor.setVisibility(VISIBLE);
        }
        tvCursorWidth = imageNumber == 0 ? screenWidth : (screenWidth / imageNumber);
        params.leftMargin = tvCursorWidth * position;
        params.width = tvCursorWidth;
        tv_cursor.setLayoutParams(params);
    }

    /**
     * Cancels any pending switch first, so at most one AdSwitchTask post is queued at a time.
     */
    public void play() {
        if (isPlay) {
            stop();
        }
        isPlay = true;
        postDelayed(adSwitchTask, duringTime);
    }

    /**
     * Clearing isPlay also stops a run that is already executing from posting itself again.
     */
    public void stop() {
        isPlay = false;
        removeCallbacks(adSwitchTask);
    }


    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected.
     * Animation is not necessarily complete.
     *
     * @param position Position index of the new selected page.
     */

    @Override
    public void onPageSelected(int position) {
        //  onPageSelected 在重新加载adapter时也会调用,故需要对除数为0的情况作考虑
        if (imageNumber != 0) {
            params = (RelativeLayout.LayoutParams) tv_cursor
                    .getLayoutParams();
            // With 4 images on a 1080 px screen the cursor is 270 px wide. Pager position 10 gives
            // 10 % 4 = 2, so the left margin is 540 px.
            tvCursorWidth = screenWidth / imageNumber;
            params.leftMargin = (position % imageNumber) * tvCursorWidth;
            params.width = tvCursorWidth;
            tv_cursor.setLayoutParams(params);
            // Stores the raw pager position; getCurrentIndex reduces it modulo imageNumber when it
            // is read.
            currentIndex = position;

        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Hands out the shared ImageView for each position instead of creating a new view per page.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            if (imageNumber == 0) {
                imageView = null;
            } else {
                // Switches the scale type to FIT_XY, replacing the CENTER_CROP set when the view
                // was built.
                imageView = imageViewList.get(position % imageNumber);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // A shared view may still be attached at another position. A view that already has
                // a parent cannot be added again, so it is detached first.
                ViewParent vp = imageView.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(imageView);
                }
                // An item with ad info shows that ad's image; otherwise it shows its own imageUrl.
                if (itemList.get(position % imageNumber).getAdInfo() == null) {
                    UniversalImageLoadTool.disPlay(
                            itemList.get(position % imageNumber).getImageUrl(),
                            imageView);
                } else {
                    UniversalImageLoadTool.disPlay(
                            itemList.get(position % imageNumber).getAdInfo().image,
                            imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is read at click time, so it reports the page that is selected
                        // now, not the position this view was created for.
                        if (onItemClickListener != null && getCurrentIndex() != -1)
                        onItemClickListener.onItemClick(getCurrentIndex());
                    }
                });
                container.addView(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Views are shared by every position with the same remainder, so the view that maps to
            // the current page stays attached even when an old position is destroyed.
            if (imageNumber == 0
                    || view != imageViewList.get(viewPager.getCurrentItem() % imageNumber)) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            // With no list yet, or more than one item, the count is effectively unlimited. A list
            // of zero or one item gives a count of 1, so swiping has nowhere to go.
            return itemList == null || itemList.size() > 1 ? Integer.MAX_VALUE
                    : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Puts the focused indicator on index selectItems and the unfocused one on every other index
     * up to itemList's size. pointsViewList must hold at least that many views.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < itemList.size(); i++) {
            if (i == selectItems) {
                pointsViewList.get(i).setBackgroundResource(
                        R.mipmap.page_indicator_focused);
            } else {
                pointsViewList.get(i).setBackgroundResource(
                        R.mipmap.page_indicator_unfocused);
            }
        }
    }

    public int getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(int duringTime) {
        this.duringTime = duringTime;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns -1 while there are no images; otherwise it returns the raw pager position reduced to
     * an item index.
     */
    public int getCurrentIndex() {
        return imageNumber == 0 ? -1 : currentIndex % imageNumber;
    }


    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Only the flag is set: setting true posts nothing and setting false removes no queued task,
     * unlike play and stop.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

}
