package cn.com.syrerel.modern.module.photo;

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

    @Test
    public void picksUpToTheRemainingSlotsAndReturnsThePaths() {
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent intent = new Intent().putExtra("currPhotoCount", 1).putExtra("maxPhotoCount", 3);
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.root.getChildAt(activity.root.getChildCount() - 1);
        // Album by album: a and c of Camera, then b.
        assertEquals(3, grid.getCount());

        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择2张图片！", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        activity.customToolbar.getRightTextView().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("photoList"));
    }
}
