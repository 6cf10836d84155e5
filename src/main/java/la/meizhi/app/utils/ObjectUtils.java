package la.meizhi.app.utils;

public class ObjectUtils {

    /**
     * False for null and for an empty string; true for any other object.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        return true;
    }
}
