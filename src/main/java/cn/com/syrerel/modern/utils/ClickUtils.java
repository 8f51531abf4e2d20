package cn.com.syrerel.modern.utils;

public class ClickUtils {
    private static long lastClickTime;

    /**
     * True when the previous call was less than intervalMs ago. Every call counts as a click.
     */
    public static boolean isFastDoubleClick(long intervalMs) {
        long now = System.currentTimeMillis();
        boolean isFast = now - lastClickTime < intervalMs;
        lastClickTime = now;
        return isFast;
    }
}
