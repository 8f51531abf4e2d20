/*
 * Shows a full-screen pager of four guide images and leaves for MainActivity when the user swipes
 * left on the last page. initView inflates one item view per entry in imgIds and GuideAdapter
 * serves those prebuilt views. dispatchTouchEvent also feeds every touch to a GestureDetector,
 * whose helper callback checks the pager position.
 */
package cn.com.syrerel.modern.module.launcher;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.BaseFragmentActivity;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.GestureListenerHelper;
import cn.com.syrerel.modern.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();

    private ViewPager vp;
    private List<View> viewList;

    /**
     * One guide page per entry: the adapter's page count and the last-page index tested in onLeft
     * both come from this array's length.
     */
    private int[] imgIds = new int[]{
            R.mipmap.app_guide01,
            R.mipmap.app_guide02,
            R.mipmap.app_guide03,
            R.mipmap.app_guide04
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Title and fullscreen are requested before super.onCreate and setContentView, because
        // requestWindowFeature must be called before any content is added to the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp);

        viewList = new ArrayList<View>();
        for (int i = 0; i < imgIds.length; i++) {
            // Inflated with a null parent because GuideAdapter itself attaches and detaches each
            // page to the pager container.
            View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_view_item, null);
            ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
            TextView view1 = (TextView) view.findViewById(R.id.tv_enter2App);
            iv_guide.setBackgroundResource(imgIds[i]);
            viewList.add(view);
        }

        vp.setAdapter(new GuideAdapter());
        GestureListenerHelper helper = new GestureListenerHelper(this, new GestureListenerHelper.Callback() {
            @Override
            public boolean onLeft() {
                // With four images the exit fires only when the current item is 3. A left swipe on
                // pages 0 to 2 changes nothing here and the pager scrolls as usual.
                if (vp.getCurrentItem() == imgIds.length - 1) {
                    IntentUtils.startActivity(GuideActivity.this, MainActivity.class);
                    finish();
                }
                return super.onLeft();
            }
        });
        mGestureDetector = new GestureDetector(this, helper);
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event is always passed on, so the ViewPager
        // still gets every touch and keeps scrolling.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pages are never recreated: instantiateItem attaches the prebuilt view at position and
     * returns that same view as the page key, isViewFromObject matches by identity, and
     * destroyItem only detaches it.
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getCount() {
            // Reports zero pages if the adapter is asked before viewList is built.
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
