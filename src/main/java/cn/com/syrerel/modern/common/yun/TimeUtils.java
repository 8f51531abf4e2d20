/*
 * Formats the current or a given time as text in the device's default time zone.
 */
package cn.com.syrerel.modern.common.yun;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Today as yyyyMMdd, a folder of the upload key. */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getTimeFromStampWithMs(long timeMillis) {
        // Millisecond precision; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
