/*
 * Robolectric tests of the app's custom widgets hosted in a plain Activity. They cover
 * RefreshRecyclerView's pull to refresh and load more, PullToRefreshListView's load more, UEView's
 * state switching, and WheelView dragging with its listeners. A last test uses the location picker
 * popup built from two wheels. Every widget's callbacks append to the shared log list, which JUnit
 * creates anew for each test instance, so each test asserts the exact order of events. layout(),
 * list() and touch() fix the width at 480 px and send single-pointer events at x 100, so drag
 * distances map to known row counts.
 */
package cn.com.syrerel.modern.widgets;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.utils.PopupWindowUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.RefreshRecyclerView;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.widgets.weelview.ArrayWheelAdapter;
import cn.com.syrerel.modern.widgets.weelview.OnWheelChangedListener;
import cn.com.syrerel.modern.widgets.weelview.OnWheelScrollListener;
import cn.com.syrerel.modern.widgets.weelview.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
    private Activity activity;
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Width is fixed at 480 and height unbounded, then the layout is at least 800 px tall; for
     * example, a wheel measuring 300 px is laid out 480×800 while keeping 300 as its measured
     * height.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 480, Math.max(v.getMeasuredHeight(), 800));
    }

    private static void touch(View v, int action, float y) {
        // Down time 0, event time now, meta state 0; the event is recycled after dispatch because
        // obtain takes it from a shared pool.
        MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private RefreshRecyclerView list() {
        return list(3);
    }

    /** A list of rows 100 px high. */
    private RefreshRecyclerView list(final int rows) {
        RefreshRecyclerView rv = new RefreshRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }
            public int getItemCount() {
                return rows;
            }
        });
        rv.setLoadingListener(new RefreshRecyclerView.LoadingListener() {
            public void onRefresh() {
                log.add("refresh");
            }
            public void onLoadMore() {
                log.add("more");
            }
        });
        activity.setContentView(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void loadMoreAsksOncePerPageAndStopsAtNoMore() {
        RefreshRecyclerView rv = list();
        // Two idle states in a row give one "more": the second is ignored while a load is still
        // running.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, log.size());
        rv.loadMoreComplete();
        // loadMoreComplete lets the next idle state ask again, and setNoMore(true) then blocks it.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, log.size());
        rv.setNoMore(true);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, log.size());
        rv.refreshComplete();
        // The third "more" after refreshComplete shows that refreshComplete lifts the no-more
        // block set just before.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[more, more, more]", log.toString());
    }

    @Test
    public void draggingToTheEndOfAListTallerThanTheScreenLoadsMoreOncePerPage() {
        RefreshRecyclerView rv = list(30);
        UserViews.layout(activity);
        // Scrolling 300 px into 3000 px of content is far from the end, so nothing may load yet.
        UserViews.drag(rv, 300);
        assertTrue(log.isEmpty());
        // Capped at ten drags so the loop ends even if loading never fires; 300 + 10 × 600 = 6300
        // px exceeds the 2200 px (3000 − 800) scroll range.
        for (int i = 0; i < 10 && log.isEmpty(); i++) UserViews.drag(rv, 600);
        assertEquals("[more]", log.toString());
        assertEquals(32, rv.getLayoutManager().getItemCount()); // refresh header, 30 rows, footer
        // Another drag at the end while the load is pending must not ask again.
        UserViews.drag(rv, 600);
        assertEquals("[more]", log.toString());
        rv.loadMoreComplete();
        UserViews.drag(rv, 600);
        assertEquals("[more, more]", log.toString());
        rv.setNoMore(true);
        UserViews.drag(rv, 600);
        assertEquals("[more, more]", log.toString());
    }

    @Test
    public void pullPastHeaderRefreshesOnceAndNoLoadMoreMeanwhile() {
        RefreshRecyclerView rv = list();
        touch(rv, MotionEvent.ACTION_DOWN, 10);
        // The small move to 20 starts the pull, then the jump to 600 drags 580 px further; release
        // must refresh exactly once.
        touch(rv, MotionEvent.ACTION_MOVE, 20);
        touch(rv, MotionEvent.ACTION_MOVE, 600);
        touch(rv, MotionEvent.ACTION_UP, 600);
        assertEquals("[refresh]", log.toString());
        // While a refresh is running, an idle scroll must not load more; after refreshComplete the
        // same call gives "more".
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[refresh]", log.toString());
        rv.refreshComplete();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[refresh, more]", log.toString());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        RefreshRecyclerView rv = list();
        touch(rv, MotionEvent.ACTION_DOWN, 10);
        // A 20 px pull released there must not refresh.
        touch(rv, MotionEvent.ACTION_MOVE, 30);
        touch(rv, MotionEvent.ACTION_UP, 30);
        assertTrue(log.isEmpty());
    }

    @Test
    public void listViewLoadsMoreOncePerStop() {
        PullToRefreshListView lv = new PullToRefreshListView(activity);
        lv.setPullLoadEnable(true);
        lv.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            public void onRefresh() {
                log.add("refresh");
            }
            public void onLoadMore() {
                log.add("more");
            }
        });
        lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(lv);
        layout(lv);
        // Two idle states give one "more"; stopLoadMore lets the third ask again, so the log ends
        // with two.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        lv.stopLoadMore();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("[more, more]", log.toString());
    }

    @Test
    public void ueViewStatesAndReload() {
        UEView ue = new UEView(activity);
        ue.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            public void onChange(int state) {
                log.add("state" + state);
            }
        });
        ue.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            public void onReloadClickListener() {
                log.add("reload");
            }
        });
        // Expected trace: showNoData logs state2; hideError logs nothing and leaves no-data
        // showing; showError logs state1; clicking the error view logs reload; hideAll logs state3
        // and hides the UEView (GONE); showLoading logs state0 and shows it again.
        ue.showNoData();
        assertTrue(ue.isNoDataShow());
        ue.hideError();
        assertTrue(ue.isNoDataShow());
        ue.showError();
        assertFalse(ue.isNoDataShow());
        // The error view is found by type among the children, and each NetworkErrorView child must
        // be visible and pass its click to the reload listener.
        for (int i = 0; i < ue.getChildCount(); i++) {
            View child = ue.getChildAt(i);
            if (child instanceof NetworkErrorView) {
                assertEquals(View.VISIBLE, child.getVisibility());
                child.performClick();
            }
        }
        ue.hideAll();
        assertEquals(View.GONE, ue.getVisibility());
        ue.showLoading();
        assertEquals(View.VISIBLE, ue.getVisibility());
        assertEquals("[state2, state1, reload, state3, state0]", log.toString());
    }

    @Test
    public void wheelDragSelectsAndReportsToListeners() {
        final WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(5);
        wheel.setAdapter(new ArrayWheelAdapter<>(new String[]{"a", "b", "c", "d", "e", "f"}, 5));
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) {
                log.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                log.add("start");
            }
            public void onScrollingFinished(WheelView w, Context context) {
                assertSame(wheel, w);
                assertSame(activity, context);
                log.add("finish");
            }
        });
        activity.setContentView(wheel);
        layout(wheel);
        // One row is a fifth of the measured height because 5 items are visible; layout() leaves
        // the height unspecified, so the wheel chooses it.
        float row = wheel.getMeasuredHeight() / 5f;
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        // Dragging up 2.5 rows from item 0 must settle on item 2, logging start, 0>2, finish.
        touch(wheel, MotionEvent.ACTION_MOVE, 300 - 2.5f * row);
        touch(wheel, MotionEvent.ACTION_UP, 300 - 2.5f * row);
        assertEquals(2, wheel.getCurrentItem());
        touch(wheel, MotionEvent.ACTION_DOWN, 0);
        // Dragging down 10 rows from item 2 would pass the top; the non-cyclic wheel must stop at
        // 0, logging start, 2>0, finish.
        touch(wheel, MotionEvent.ACTION_MOVE, 10 * row);
        touch(wheel, MotionEvent.ACTION_UP, 10 * row);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // With cyclic on, -1 wraps to the last of 6 items, 5, logged as 0>5 with no start or
        // finish, since nothing scrolls.
        wheel.setCurrentItem(-1);
        assertEquals("[start, 0>2, finish, start, 2>0, finish, 0>5]", log.toString());
    }

    @Test
    public void locationPickerTakesTheDraggedProvinceAndItsFirstCity() {
        // Provinces A and B with their city arrays in the same order; the selection string has the
        // "province,city" form the callback reports, here starting at A's second city.
        PopupWindowUtils.showLocationPopupWindow(activity, new String[]{"A", "B"},
                Arrays.asList(new String[]{"a1", "a2"}, new String[]{"b1"}), "A,a2", false,
                new PopupWindowUtils.CallBack() {
                    public void onSelect(String location) {
                        log.add(location);
                    }
                });
        // Runs the main-looper tasks due within 200 ms before the latest popup is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView province = (WheelView) content.findViewById(R.id.wv_provine);
        layout(province);
        float row = province.getMeasuredHeight() / 5f;
        touch(province, MotionEvent.ACTION_DOWN, 300);
        // A 1.5-row upward drag moves the province wheel from A to B; OK must then report B with
        // its first city, "B,b1", rather than keeping a2.
        touch(province, MotionEvent.ACTION_MOVE, 300 - 1.5f * row);
        touch(province, MotionEvent.ACTION_UP, 300 - 1.5f * row);
        content.findViewById(R.id.tv_ok).performClick();
        assertEquals("[B,b1]", log.toString());
    }
}
