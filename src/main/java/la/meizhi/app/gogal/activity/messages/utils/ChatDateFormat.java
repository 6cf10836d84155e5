package la.meizhi.app.gogal.activity.messages.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import la.meizhi.app.utils.DateUtils;

/**
 * The time shown above chat messages: the hour today, "昨天" and the hour yesterday, the day
 * this year, the full date before.
 */
public class ChatDateFormat {

    public static String getNewChatTime(long timeMillis) {
        String pattern;
        if (DateUtils.isToday(timeMillis)) {
            pattern = "HH:mm";
        } else if (DateUtils.isLastDay(timeMillis)) {
            pattern = "昨天 HH:mm";
        } else if (DateUtils.isThisYear(timeMillis)) {
            pattern = "MM月dd日 HH:mm";
        } else {
            pattern = "yyyy年MM月dd日 HH:mm";
        }
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }
}
