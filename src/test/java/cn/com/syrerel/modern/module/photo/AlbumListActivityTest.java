/*
 * Checks the photo picker against a ContentProvider registered as "media" that answers every query
 * with three photos in two albums. The picker is opened with one photo already chosen and a limit
 * of three, so the grid allows two picks: a third is refused with a toast, and unpicking frees a
 * slot. Confirming on the toolbar must return RESULT_OK with the chosen paths in photoList.
 */
package cn.com.syrerel.modern.module.photo;

import static cn.com.syrerel.modern.UserViews.layout;
import static cn.com.syrerel.modern.UserViews.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    /** The media store with three photos in two albums, as data, bucket id and bucket name. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }

        /**
         * Ignores selection and sort and returns the same three rows each time; every row holds
         * three values in the order data, bucket id, bucket name, so the projection must have
         * exactly three columns, or MatrixCursor.addRow throws IllegalArgumentException.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "1", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/b.jpg", "2", "Pictures"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/c.jpg", "1", "Camera"});
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The grid's cell at the position, laid out afresh: a pick redraws the grid. */
    private static android.view.View cell(AlbumListActivity activity, GridView grid, int position) {
        layout(activity);
        return grid.getChildAt(position);
    }

    @Test
    public void picksUpToTheRemainingSlotsAndReturnsThePaths() {
        // Registering under the "media" authority routes the activity's media store queries to
        // this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        // With 1 of 3 already used, 3 − 1 = 2 slots remain, which is the number the refusal toast
        // states.
        Intent intent = new Intent().putExtra("currPhotoCount", 1).putExtra("maxPhotoCount", 3);
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        layout(activity);
        // The grid is taken as the last child of the activity's root.
        GridView grid = (GridView) activity.root.getChildAt(activity.root.getChildCount() - 1);
        // Album by album: a and c of Camera, then b.
        assertEquals(3, grid.getCount());

        // Positions are 0 = a, 1 = c, 2 = b: these taps pick b, then a, and the third pick, c, is
        // refused.
        tap(cell(activity, grid, 2));
        tap(cell(activity, grid, 0));
        tap(cell(activity, grid, 1));
        assertEquals("最多只能选择2张图片！", ShadowToast.getTextOfLatestToast());
        // Unpicking b frees a slot, so c is then accepted.
        tap(cell(activity, grid, 2));
        tap(cell(activity, grid, 1));
        tap(activity.customToolbar.getRightTextView());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result lists a and c, because b was unpicked.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("photoList"));
    }
}
