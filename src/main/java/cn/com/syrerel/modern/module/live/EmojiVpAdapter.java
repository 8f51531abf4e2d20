/*
 * Fills the emoji pages from a code point range, split into pages of PAGE_SIZE, and builds a
 * GridView for each page on demand. pageOf maps pager positions to pages by shifting by one and
 * wrapping. Key taps edit mEditText's Editable directly by replacing the selection, and the delete
 * key sends a DEL key event instead. setupWithPagerPoint adds a page listener that keeps the dots
 * matching the page and moves off a copy once scrolling stops.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emoji that type into an EditText; each page ends with a delete key. The pages loop: the
 * pager holds a copy of the last page before the first and of the first after the last, so callers
 * start on item 1, and setupWithPagerPoint jumps from a copy to its page and shows one dot per page.
 */
public class EmojiVpAdapter extends PagerAdapter {

    /**
     * Emojis per page, not counting the delete key that instantiateItem appends.
     */
    private static final int PAGE_SIZE = 20;
    private static final int COLUMNS = 7;
    /**
     * Label of the delete key; taps are matched against this string.
     */
    private static final String DELETE = "\u232b";

    private final Context mContext;
    private final EditText mEditText;
    private final List<List<String>> mPages = new ArrayList<>();

    public EmojiVpAdapter(Context context, EditText editText) {
        this.mContext = context;
        this.mEditText = editText;
        List<String> page = null;
        // The range holds 0x28, which is 40 code points, filling two pages of 20.
        for (int codePoint = 0x1F600; codePoint < 0x1F628; codePoint++) {
            // A new page starts at the first code point and after every PAGE_SIZE entries.
            if (page == null || page.size() == PAGE_SIZE) {
                page = new ArrayList<>();
                mPages.add(page);
            }
            // Character.toChars yields the surrogate pair these supplementary code points need.
            page.add(new String(Character.toChars(codePoint)));
        }
    }

    private int pageOf(int position) {
        // Adding the size before the modulo keeps position 0 from going negative. With 2 pages,
        // positions 0, 1, 2 and 3 map to pages 1, 0, 1 and 0.
        return (position - 1 + mPages.size()) % mPages.size();
    }

    @Override
    public int getCount() {
        // The two extra positions hold the wrapping copies.
        return mPages.size() + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A copy is taken, so adding the delete key leaves mPages unchanged.
        final List<String> keys = new ArrayList<>(mPages.get(pageOf(position)));
        keys.add(DELETE);
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        // Resource 0 is never inflated, because getView builds or reuses its own TextView.
        grid.setAdapter(new ArrayAdapter<String>(mContext, 0, keys) {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Every property is set again, since a recycled view may come back for a different
                // key.
                TextView key = convertView == null ? new TextView(mContext) : (TextView) convertView;
                key.setGravity(Gravity.CENTER);
                key.setTextSize(24);
                key.setText(keys.get(i));
                return key;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (DELETE.equals(keys.get(i))) {
                    // A DEL key-down goes through the EditText's own key handling rather than
                    // editing the text here.
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // The selection is -1 without a cursor, so negatives clamp to 0. min and max
                    // order the ends of a backward selection, so start 5 and end 2 replace 2 to 5.
                    int start = Math.max(mEditText.getSelectionStart(), 0);
                    int end = Math.max(mEditText.getSelectionEnd(), 0);
                    mEditText.getText().replace(Math.min(start, end), Math.max(start, end), keys.get(i));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setupWithPagerPoint(final ViewPager viewPager, final LinearLayout pointLayout) {
        pointLayout.removeAllViews();
        // One dot is added per real page, not per pager position.
        for (int i = 0; i < mPages.size(); i++) {
            pointLayout.addView(new ImageView(mContext));
        }
        // The first dot follows the current item, so item 0 would mark the last page.
        showPoint(pointLayout, pageOf(viewPager.getCurrentItem()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(pointLayout, pageOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int item = viewPager.getCurrentItem();
                // The jump waits for idle so the swipe settles on the copy first. With 2 pages,
                // item 0 goes to item 2 and item 3 goes to item 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && (item == 0 || item == getCount() - 1)) {
                    // The jump is not animated, and the dots already match, since the copy maps to
                    // the same page.
                    viewPager.setCurrentItem(pageOf(item) + 1, false);
                }
            }
        });
    }

    private void showPoint(LinearLayout pointLayout, int page) {
        // Every child must be an ImageView; setupWithPagerPoint clears the layout before adding
        // them.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            ((ImageView) pointLayout.getChildAt(i)).setImageResource(
                    i == page ? R.mipmap.page_indicator_focused : R.mipmap.page_indicator_unfocused);
        }
    }
}
