/*
 * Gets the user into an IM chat group in one call. If the shared ImManager has no successful login
 * yet, it logs in first and joins only after login succeeds; otherwise it joins directly. Login
 * and join failures both end in the caller's onError, and a null callback is allowed.
 */
package la.meizhi.app.im;

import com.tencent.TIMCallBack;

import la.meizhi.app.utils.Log;

/**
 * To login in IM and join in chat room.
 *
 */
public class GlobalIMHelper {

	public static final String TAG = "GlobalIMHelper";

	public static void loginToIM(final String groupId,
			final IMCallback callback) {

		if (!ImManager.getIntance().loginSuccess()) {

			ImManager.getIntance().login(new TIMCallBack() {

				@Override
				public void onSuccess() {
					joinGroup(groupId, callback);
				}

				@Override
				public void onError(int code, String desc) {
					Log.e(TAG, "IM登录失败!  im login failed...");
					if (callback != null)
						callback.onError();
				}
			});
		} else {
			joinGroup(groupId, callback);
		}

	}

	private static void joinGroup(final String groupId,
			final IMCallback callback) {

		// The join's type, status and message are dropped; only a log line records the failure.
		ImChatRoom.getIntance().joinGroup(false, groupId, new IImCallback() {

			@Override
			public void onSuccess(int type, Object data) {
				Log.d(TAG, "IM 进入聊天室成功!  im join to group success!");
				if (callback != null)
					callback.onSuccess();

			}

			@Override
			public void onError(int type, int status, String msg) {
				Log.e(TAG, "IM 进入聊天室失败!  im join to group failed...");
				if (callback != null)
					callback.onError();

			}

		});

	}

	public interface IMCallback {
		void onSuccess();

		void onError();
	}

}
