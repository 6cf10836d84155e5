package la.meizhi.app;

import android.content.Context;

/**
 * The guides already shown, kept as DataKeeper keeps its flags.
 */
public class GuidePrefs extends DataKeeper {

    public GuidePrefs(Context context) {
        super(context);
    }

    public boolean contains(String key) {
        return getBool(key);
    }

    public DataKeeper put(String key, boolean value) {
        return saveBool(key, value);
    }
}
