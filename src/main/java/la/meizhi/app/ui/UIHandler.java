/*
 * Handler that runs a message only while its volatile active flag is set. Messages dispatched
 * while it is inactive are dropped, not queued for later.
 */
package la.meizhi.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 
 * UI Handler
 * 
 */
class UIHandler extends Handler {
	protected volatile boolean mActive = false;

	public UIHandler(boolean active, Looper looper) {
		super(looper);
		this.mActive = active;
	}

	public UIHandler(boolean active, Looper looper, Callback callback) {
		super(looper, callback);
		this.mActive = active;
	}

	public void setActive(boolean policy) {
		this.mActive = policy;
	}

	/**
	 * 在这个函数中不要做任何其它事情 不然会改变消息处理的时间。
	 */

	@Override
	public void dispatchMessage(Message msg) {
		// The flag is read at dispatch time, so a message posted while active is still skipped if
		// it arrives after setActive(false).
		if (mActive) {
			super.dispatchMessage(msg);
		}
	}
}
