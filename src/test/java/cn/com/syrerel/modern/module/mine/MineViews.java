package cn.com.syrerel.modern.module.mine;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import cn.com.syrerel.modern.UserViews;

/** What the mine tests read in lists and dialogs; taps, texts and popups go through UserViews. */
public class MineViews {

    public static int rows(ListView l) { return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); }

    /** The list with this id once it holds n rows. */
    public static ListView list(View root, int id, int n) {
        ListView l = (ListView) root.findViewById(id);
        await(() -> rows(l) == n);
        return l;
    }

    public static ListView list(Activity a, int id, int n) { return list(a.getWindow().getDecorView(), id, n); }

    /**
     * Row i once the screen shows it. Frames are drawn while waiting: a page that slides in (a tab's
     * ViewPager) moves only when its window draws, which Robolectric does not do by itself.
     */
    public static View row(ListView l, int i) {
        View[] row = new View[1];
        View root = l.getRootView();
        await(() -> {
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            return (row[0] = l.getChildAt(l.getHeaderViewsCount() + i - l.getFirstVisiblePosition())) != null && row[0].getGlobalVisibleRect(new Rect());
        });
        return row[0];
    }

    /** The texts shown in v and its children, joined by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Taps the button with this text in the newest dialog. */
    public static void answer(String button) {
        UserViews.tap(UserViews.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
    }
}
