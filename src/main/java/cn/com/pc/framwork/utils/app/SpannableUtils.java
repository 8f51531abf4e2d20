/*
 * Builds a SpannableString of the text with one style span over a range.
 */
package cn.com.pc.framwork.utils.app;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

public class SpannableUtils {

    /** The text with [start, end) in the given colour. */
    public static SpannableString setTextForeground(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside the span. start and
        // end must lie within the text, or setSpan throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The text with [start, end) struck through. */
    public static SpannableString setTextStrikethrough(String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
