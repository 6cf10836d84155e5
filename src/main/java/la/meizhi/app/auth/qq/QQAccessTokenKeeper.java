/*
 * Saves, loads and wipes the QQ token in the "qq_token" shared preferences; each method returns
 * without effect when the context is null.
 */
package la.meizhi.app.auth.qq;

import android.content.Context;
import android.content.SharedPreferences;

public class QQAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "qq_token";
	private static final String KEY_ACCESS_TOKEN = "token";
	private static final String KEY_EXPIRES_IN = "token_expire_in";
	private static final String KEY_OPEN_ID_ = "open_id";
	/**
	 * All three fields go through one editor and one commit, so they are written together; a null
	 * token object writes nothing.
	 */
	public static void writeAccessToken(Context context, QQAccessToken oa) {
		if (context == null || oa == null)
			return;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);

		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_OPEN_ID_, oa.getOpenId());
		editor.putString(KEY_ACCESS_TOKEN, oa.getToken());
		editor.putString(KEY_EXPIRES_IN, oa.getExpireIn());
		editor.commit();
	}
	/**
	 * Never returns null for a non-null context: keys absent from storage yield an empty open id
	 * and token and an expiry of "0".
	 */
	public static QQAccessToken readAccessToken(Context context) {
		if (context == null)
			return null;
		QQAccessToken token = new QQAccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		token.setOpenId(pref.getString(KEY_OPEN_ID_, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpireIn(pref.getString(KEY_EXPIRES_IN, "0"));
		return token;
	}
	/**
	 * Removes every stored key, so a later read gets the defaults.
	 */
	public static void clear(Context context) {
		if (context == null)
			return;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, 
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
