/*
 * Static helpers that attach listeners to views. One makes a cover view swallow every touch, and
 * one clears an EditText when its right compound drawable is tapped. Two add text watchers, built
 * on SimpleTextWatcher, that hand the full text to a Callback after each change; one of them also
 * cuts the text to a maximum length and shows a toast. The touch helpers replace any touch
 * listener already set, while the watchers are added beside existing ones.
 */
package cn.com.syrerel.modern.utils;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ViewUtils {

    /**
     * Receives the EditText's whole current text as a String after a change.
     */
    public interface Callback {
        void onEditTextChange(String msg);
    }

    /** The view takes every touch, so nothing under it reacts while it is shown. */
    public static void forbidCoverViewBackgroundTouch(View coverView) {
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** A tap on the right-hand drawable clears the text. */
    public static void registerEditRightDrawableClickListener(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right drawable, or null when none is set.
                Drawable right = editText.getCompoundDrawables()[2];
                // Counts only on ACTION_UP, with x in view coordinates inside the padding plus
                // drawable width at the right edge; e.g. width 300, padding 10 and drawable 24
                // give x >= 266.
                if (right != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= editText.getWidth() - editText.getPaddingRight() - right.getBounds().width()) {
                    editText.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Text beyond maxLength is cut off and tip is shown; callback, if any, gets the text after
     * every change.
     */
    public static void registerEditMaxTextShow(final EditText editText, final int maxLength, final String tip, final Callback callback) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from s re-enters this watcher; on that pass the length equals
                // maxLength, so nothing more is cut. E.g. maxLength 10 and a paste reaching 13
                // keeps the first 10 characters.
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                    ToastUtils.showShort(editText.getContext(), tip);
                }
                if (callback != null) {
                    callback.onEditTextChange(s.toString());
                }
            }
        });
    }

    public static void registerEditTextChange(EditText editText, final Callback callback) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike registerEditMaxTextShow, there is no null check, so callback must be
                // non-null.
                callback.onEditTextChange(s.toString());
            }
        });
    }

    /**
     * Empty beforeTextChanged and onTextChanged, so the watchers above only override
     * afterTextChanged.
     */
    private abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
