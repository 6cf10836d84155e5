package la.meizhi.app.gogal.activity.lvb.poplive;

import android.content.Context;

import la.meizhi.app.gogal.entity.ProgramInfo;

/**
 * The old live room's floating player: MyWindowManager's small window.
 */
public class PopLiveHelper {

	public static void show(Context context, ProgramInfo program) {
		MyWindowManager.createSmallWindow(context, program);
	}

	public static void close(Context context) {
		MyWindowManager.removeSmallWindow(context);
	}
}
