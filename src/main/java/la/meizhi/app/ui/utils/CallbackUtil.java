package la.meizhi.app.ui.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a screen's callback on the main thread once the current step (such as onCreate) is done.
 */
public class CallbackUtil {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void register(Runnable callback) {
		execute(callback);
	}

	public static void execute(Runnable callback) {
		sHandler.post(callback);
	}
}
