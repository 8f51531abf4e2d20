/*
 * Tests the picture viewer with two image urls, opened at index 1. The viewer starts on that
 * picture, and its counter label shows the 1-based position over the count. Paging back updates
 * the label. A short synthetic touch closes the screen, and a wider horizontal move does not.
 */
package cn.com.syrerel.modern.module.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.syrerel.modern.R;

/** The picture viewer opens at the tapped picture, pages, and closes on a tap but not on a swipe. */
@RunWith(RobolectricTestRunner.class)
public class SeePicActivityTest {
    /**
     * Sends down, move and up with one timestamp at y 100: down lands at fromX, while move and up
     * land at toX, so only the x distance differs between a tap and a swipe.
     */
    private static void touch(SeePicActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? fromX : toX, 100, 0));
    }

    @Test
    public void opensAtTheIndexPagesAndClosesOnATap() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SeePicActivity.class).putExtra("index", 1)
                .putStringArrayListExtra("bigImages", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png")));
        SeePicActivity a = Robolectric.buildActivity(SeePicActivity.class, i).setup().get();
        ViewPager pager = a.findViewById(R.id.pic_viewPage);
        // Index 1 is the second of two urls, so the label reads 2/2; after setCurrentItem(0) it
        // reads 1/2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) a.findViewById(R.id.tv_index)).getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) a.findViewById(R.id.tv_index)).getText().toString());
        // A 60 px horizontal travel must not finish the screen, while the 3 px travel below must.
        touch(a, 100, 160);
        assertFalse(a.isFinishing());
        touch(a, 100, 103);
        assertTrue(a.isFinishing());
    }
}
