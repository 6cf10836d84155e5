package la.meizhi.app;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Flags one screen leaves for another, by key (2: a live show ended, lists should refresh).
 */
public class DataCenter {
    private final ConcurrentHashMap<Integer, Boolean> mBooleans = new ConcurrentHashMap<Integer, Boolean>();

    public void putData(int key, boolean value) {
        mBooleans.put(key, value);
    }

    /**
     * Same as putData: nothing observes the data center, readers take the flag when they resume.
     */
    public void notifyChange(int key, boolean value) {
        putData(key, value);
    }

    /**
     * Takes the flag out; false when it was not set.
     */
    public boolean removeBoolean(int key) {
        Boolean value = mBooleans.remove(key);
        return value != null && value;
    }
}
