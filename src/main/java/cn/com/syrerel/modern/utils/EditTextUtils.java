/*
 * Span helpers for text views: they size a hint, block emoji input through one shared InputFilter,
 * and append a colored clickable link after plain text. Each method builds its spans and sets the
 * result on the given view right away.
 */
package cn.com.syrerel.modern.utils;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextUtils {
    public static void setTextHint(EditText editText, String contentStr, int hintSize, boolean dip) {
        SpannableString span_name = new SpannableString(contentStr);
        AbsoluteSizeSpan size_span_name = new AbsoluteSizeSpan(hintSize, dip);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the size span from growing over text inserted at either
        // edge of the hint.
        span_name.setSpan(size_span_name, 0, span_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //0为含住的开头，span_name.length()为含住的结尾
        editText.setHint(span_name);
    }

    public static final InputFilter emojiFilter = new InputFilter() {
        // Matches two surrogate-pair ranges of the supplementary planes plus the symbol block from
        // U+2600 to U+27FF.
        String str = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";

        Pattern emoji = Pattern.compile(str, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);// 大小写不区分

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // If any character matches, the whole inserted chunk is rejected, so a pasted sentence
            // with one emoji is dropped entirely; null accepts the input unchanged.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    public static void setEmojiFilter(EditText editText) {
        // Replaces all filters already on the view, such as a length limit, with this single
        // filter.
        editText.setFilters(new InputFilter[]{emojiFilter});
    }

    public static void setTextClick(TextView textView, String text, String linkText, String linkColor, final boolean underlineText, final CustomLinkClick customLinkClick) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (customLinkClick != null)
                    customLinkClick.onCustomLinkClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // linkColor must be a string Color.parseColor accepts, such as "#FF0000";
                // otherwise drawing the span throws.
                ds.setColor(Color.parseColor(linkColor));
                ds.setUnderlineText(underlineText);
            }
        };
        // The trailing space separates the plain text from the link text.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text + " ");
        SpannableStringBuilder linkBuilder = new SpannableStringBuilder(linkText);
        linkBuilder.setSpan(clickableSpan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(strBuilder.append(linkBuilder));
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface CustomLinkClick {
        void onCustomLinkClick();
    }
}
