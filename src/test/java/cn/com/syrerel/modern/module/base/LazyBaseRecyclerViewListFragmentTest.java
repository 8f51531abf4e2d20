/*
 * Checks that a LazyBaseRecyclerViewListFragment placed in a ViewPager builds its view when the
 * pager creates it, but asks for its first page only once the page is shown. Leaving and returning
 * to the page does not ask again, while startRefresh does. CountingFragment counts calls to
 * onCreateReq and returns null. The test runs under a plain Application.
 */
package cn.com.syrerel.modern.module.base;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazyBaseRecyclerViewListFragmentTest {

    /** Counts the first-page requests it is asked for; a null Req sends nothing. */
    public static class CountingFragment extends LazyBaseRecyclerViewListFragment<String> {
        /**
         * Number of onCreateReq calls so far.
         */
        int requests;

        @Override
        protected Req onCreateReq() {
            requests++;
            return null;
        }

        @Override
        protected List<String> parseList(JSONObject jsonObject) {
            return null;
        }

        @Override
        protected void beforeRefreshData(JSONObject jsonObject, boolean isLoadMore) {
        }
    }

    @Test
    public void pageInPagerLoadsOnlyOnceShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final CountingFragment[] pages = {new CountingFragment(), new CountingFragment()};
        ViewPager pager = new ViewPager(activity);
        // FragmentPagerAdapter names its fragments after the container's id, so the pager must
        // have one.
        pager.setId(android.R.id.list);
        activity.setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The off-screen neighbour page already has its root view but has not asked for data.
        assertNotNull(pages[1].mRootView);
        assertEquals(1, pages[0].requests);
        assertEquals(0, pages[1].requests);

        // Showing page 1, leaving it and showing it again still leaves one request, so a page
        // loads once and not on each showing.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages[1].requests);

        // An explicit refresh asks for data again, so the count moves from 1 to 2.
        pages[1].startRefresh();
        assertEquals(2, pages[1].requests);
    }
}
