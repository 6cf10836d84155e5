package la.meizhi.app.utils;

/**
 * String checks and lenient number parsing.
 */
public class StringUtils {
    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    /** 0 when the text is not a number. */
    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /** 0 when the text is not a whole number. */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
