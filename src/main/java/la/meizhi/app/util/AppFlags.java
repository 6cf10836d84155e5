/*
 * Keeps one eagerly created instance that writes named boolean flags into UserParams, one key for
 * each setFlag call.
 */
package la.meizhi.app.util;

import la.meizhi.app.utils.UserParams;

/**
 * App-wide flags, kept in UserParams.
 */
public class AppFlags {

    /**
     * Created when the class loads, so get() returns the same object on every call.
     */
    private static final AppFlags sInstance = new AppFlags();

    public static AppFlags get() {
        return sInstance;
    }

    public void setFlag(String key, boolean value) {
        UserParams.getInstance().setBoolean(key, value);
    }
}
