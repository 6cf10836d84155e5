/*
 * WeixinAuthenticator.onLogin writes the login through writeAccessToken after it trades the auth
 * code, and WeixinAccountUtils reads it back to fetch the profile. Every value is kept as a string
 * under its own key. The expiry is stored as the text the server sent, not turned into an absolute
 * time the way the Weibo keeper does it.
 */
package la.meizhi.app.auth.wx;

import android.content.Context;
import android.content.SharedPreferences;

import la.meizhi.app.auth.AccessToken;

/**
 * Persists the Weixin login in the "wx_token" preferences file.
 */
public class WeixinAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "wx_token";
	private static final String KEY_ACCESS_TOKEN = "token";
	private static final String KEY_EXPIRES_IN = "token_expire_in";
	private static final String KEY_OPEN_ID = "open_id";
	private static final String KEY_UNION_ID = "union_id";

	/**
	 * Weixin keeps the union id beside the open id, token and expiry.
	 */
	static class WeixinAccessToken extends AccessToken {
		/**
		 * Built from the exchange response, or from the stored strings on a read.
		 */
		WeixinAccessToken(String openId, String token, String expireIn, String unionId) {
			mOpenId = openId;
			mToken = token;
			mExpireIn = expireIn;
			mUnionId = unionId;
		}
		@Override
		public void setOpenId(String openId) {
			mOpenId = openId;
		}
		@Override
		public void setToken(String token) {
			mToken = token;
		}
		@Override
		public void setExpireIn(String expireIn) {
			mExpireIn = expireIn;
		}
		@Override
		public void setUnionId(String unionId) {
			mUnionId = unionId;
		}
	}

	/**
	 * Each write replaces all four keys at once. A null value removes its key, so that key reads
	 * back as its default.
	 */
	public static void writeAccessToken(Context context, AccessToken token) {
		if (context == null || token == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_OPEN_ID, token.getOpenId());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_EXPIRES_IN, token.getExpireIn());
		editor.putString(KEY_UNION_ID, token.getUnionId());
		// commit writes synchronously, so a readAccessToken call right after this one sees the new
		// values.
		editor.commit();
	}

	/**
	 * Returns null only for a null context. With nothing stored, the fields are empty and the
	 * expiry is "0".
	 */
	public static AccessToken readAccessToken(Context context) {
		if (context == null)
			return null;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Each key has its own default, so a partly stored login still yields a token object
		// rather than null.
		return new WeixinAccessToken(pref.getString(KEY_OPEN_ID, ""),
				pref.getString(KEY_ACCESS_TOKEN, ""),
				pref.getString(KEY_EXPIRES_IN, "0"),
				pref.getString(KEY_UNION_ID, ""));
	}

	public static void clear(Context context) {
		if (context == null)
			return;
		// Removes every key in the file, so the next read returns empty ids and an expiry of "0".
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
