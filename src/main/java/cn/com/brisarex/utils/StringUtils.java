package cn.com.brisarex.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/** True for null, "" and blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True when the text is one or more digits. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/** Drops control characters and characters outside the basic plane (emoji), which names may not hold. */
	public static String replaceIllegalChars(String str) {
		return str == null ? null : str.replaceAll("[\\p{Cntrl}\\p{Cs}\\x{10000}-\\x{10FFFF}]", "");
	}

	/** Drops line breaks and tabs, which may not stand inside JSON strings. */
	public static String replaceSpecialchar(String str) {
		return str == null ? null : str.replaceAll("[\\r\\n\\t]", "");
	}

	/** A count for display: below 10000 as it is, above as tens of thousands with one decimal ("1.2万"). */
	public static String formatNum(long num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		return String.format(Locale.CHINA, "%.1f万", num / 10000f);
	}

	/** The first max characters, then "..." when the text is longer. */
	public static String maxEms(String str, int max) {
		return str == null || str.length() <= max ? str : str.substring(0, max) + "...";
	}

	/** The id cut into groups of size characters joined by separator: ("12345", 2, "/") gives "12/34/5". */
	public static String divisionByP(String id, int size, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; id != null && i < id.length(); i += size) {
			sb.append(i == 0 ? "" : separator).append(id.substring(i, Math.min(id.length(), i + size)));
		}
		return sb.toString();
	}

	public static String formatDate2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** The date in the pattern; the flag asks for nothing more than the pattern when false. */
	public static String formatDate2String(Date date, String pattern, boolean friendly) {
		return formatDate2String(date, pattern);
	}

	/** time is epoch milliseconds as text; other text comes back unchanged. */
	public static String formatDate2String(String time, String pattern, boolean friendly) {
		return isNumeric(time) ? formatDate2String(new Date(Long.parseLong(time)), pattern) : time;
	}

	/** Milliseconds as mm:ss. */
	public static String formatMMSS(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The text with every match of regex in the colour. */
	public static SpannableString setColorSpan(String text, int color, String regex) {
		SpannableString span = new SpannableString(text);
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** The text with the last occurrence of target in the colour and size (pixels). */
	public static SpannableString setSizeColorSpan(String text, int color, int size, String target) {
		SpannableString span = new SpannableString(text);
		int start = text.lastIndexOf(target);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(color), start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(size), start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** A filter that refuses emoji, toasting the message when it does. */
	public static InputFilter getEmojiFilter(final Context context, final String message) {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						return "";
					}
				}
				return null;
			}
		};
	}
}
