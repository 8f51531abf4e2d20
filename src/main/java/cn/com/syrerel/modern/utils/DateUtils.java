/*
 * Formats and parses dates with SimpleDateFormat patterns and turns second counts into Chinese
 * countdown text. getCurrentDateStr builds on fomat, and getTime builds on parse: getTime puts the
 * current year in front of a "MM.dd HH:mm" string and returns the signed millisecond gap from now.
 * Each call creates its own SimpleDateFormat, so no formatter state is shared between calls or
 * threads.
 */
package cn.com.syrerel.modern.utils;

import cn.com.brisarex.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
    /**
     * 默认的时间格式
     */
    public static final String FORMAT_DEFAULT = "yyyy/MM/dd HH:mm:ss";
    /**
     * 返回当前时间的字符串格式
     */
    public static String getCurrentDateStr() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // The output uses FORMAT_DEFAULT, year/month/day plus hours, minutes and seconds, in the
        // device's default time zone.
        return fomat(date, FORMAT_DEFAULT);
    }

    public static final String FORMAT_PCONLINE_1 = "yyyy.MM.dd HH:mm";
    public static final String FORMAT_PCONLINE_2 = "yyyy.MM.dd HH:mm:ss";
    public static final String FORMAT_PCONLINE_3 = "yyyy/MM/dd HH:mm";
    public static final String FORMAT_PCONLINE_4 = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_PCONLINE_5 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_PCONLINE_6 = "yyyy-MM-dd HH:mm:ss";

    public static long getTime(String targetTime) {
        // Requires two digits for month and day, one whitespace character, then two-digit hour and
        // minute; a single-digit month such as "3.05 08:00" is rejected.
        Pattern pattern = Pattern.compile("\\d{2}\\.\\d{2}\\s\\d{2}\\:\\d{2}");
        Matcher matcher = pattern.matcher(targetTime);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("传入的时间格式错误，请检查格式是否为：MM.dd HH:mm");
        }
        Calendar calendar = Calendar.getInstance(); //获取当前时间
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Putting the current year in front makes the string match FORMAT_PCONLINE_1. A target
        // earlier in the year than now gives a negative result; it does not roll over to next
        // year.
        long inTime = parse(year + "." + targetTime, FORMAT_PCONLINE_1).getTime(); //传入的时间
        long currentTime = calendar.getTimeInMillis(); // 当前时间
        //计算两个时间的相差时间
        return inTime - currentTime;
    }

    /**
     * When the text cannot be parsed, the exception is only printed and null is returned, so
     * callers must check for null.
     */
    public static Date parse(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String fomat(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Reads the string as epoch milliseconds; non-numeric input gives an empty string instead of
     * an exception.
     */
    public static String fomat(String date, String format) {
        String str = "";
        if (StringUtils.isNumeric(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            str = sdf.format(Long.parseLong(date));
        }
        return str;
    }

    /**
     * Seconds in one day (24 × 3600) and in one hour, used by both countdown formatters.
     */
    public static final int DAY_SECOND_UNIT = 86400;
    public static final int HOUR_SECOND_UNIT = 3600;

    /**
     * 返回剩余时间
     */
    public static String getDateBySecond(int second) {
        // Shows only the largest unit and truncates: 90000 s gives "剩余1天", 7200 gives "剩余2小时", 59
        // gives "剩余0分". Day counts above 99 become "99+", and negative input falls into the minute
        // branch.
        String str = "";
        if (second >= DAY_SECOND_UNIT) {
            int day = second / DAY_SECOND_UNIT;
            if (day > 99) {
                str = "剩余99+天";
            } else {
                str = "剩余" + day + "天";
            }

        } else if (second >= HOUR_SECOND_UNIT && second < DAY_SECOND_UNIT) {
            str = "剩余" + second / HOUR_SECOND_UNIT + "小时";
        } else if (second < HOUR_SECOND_UNIT) {
            str = "剩余" + second / 60 + "分";
        }
        return str;
    }

    /**
     * 返回剩余时间，格式为 X天X时X分X秒
     */
    public static String getDHMSBySecond(int second) {
        // Splits the value with integer division and remainders: 90061 s = 86400 + 3600 + 60 + 1
        // gives 1天1时1分1秒.
        StringBuilder sb = new StringBuilder();
        sb.append(second / DAY_SECOND_UNIT).append("天");
        sb.append(second % DAY_SECOND_UNIT / HOUR_SECOND_UNIT).append("时");
        sb.append(second % DAY_SECOND_UNIT % HOUR_SECOND_UNIT / 60).append("分");
        sb.append(second % DAY_SECOND_UNIT % HOUR_SECOND_UNIT % 60).append("秒");
        return sb.toString();
    }
}
