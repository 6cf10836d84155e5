package la.meizhi.app.utils;

import java.util.Locale;

/**
 * Clock strings for durations: "mm:ss", or "hh:mm:ss" from one hour on.
 */
public class TimeFormatUtils {

    public static String getClockString(long millis) {
        return getClockString(millis, false);
    }

    /**
     * @param isSecond true when time is in seconds, false when in milliseconds
     */
    public static String getClockString(long time, boolean isSecond) {
        return secToTime(isSecond ? time : time / 1000);
    }

    public static String secToTime(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour == 0) {
            return String.format(Locale.US, "%02d:%02d", minute, second);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
