/*
 * Forwards string checks and parsing to StringUtils. isBlank uses isNull, and toFloat and toInt
 * use its parse methods.
 */
package la.meizhi.app.util;

import la.meizhi.app.utils.StringUtils;

public class TextUtil {

    public static boolean isBlank(String s) {
        return StringUtils.isNull(s);
    }

    public static float toFloat(String s) {
        return StringUtils.parseFloat(s);
    }

    public static int toInt(String s) {
        return StringUtils.parseInt(s);
    }
}
