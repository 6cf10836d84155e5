/*
 * Wraps one private SharedPreferences store named "user_info_pref" behind a lazily created
 * singleton. The store reference is static and set only by init, so init(Context) must run before
 * any read or write made through getInstance(). The instance itself holds no state. Reads fall
 * back to 0, 0.0f, 0L, null or false unless a default is passed, and every write or removal
 * commits synchronously on the calling thread.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserParams {

	/**
	 * Stays null until init runs. Calling init again swaps in the store for the same file name, so
	 * values written earlier remain visible.
	 */
	private static SharedPreferences sysSharedPrerers = null;
	private static UserParams instance = null;
	private static Object lockSys = new Object();
	
	public static final String INTENT_EXTRA_PRODUCT = "intent.extra.product";
	public static final String INTENT_EXTRA_LIVING = "intent.extra.living";
	public static final String INTENT_EXTRA_PROGRAM = "intent.extra.program";
	public static final String INTENT_EXTRA_ONLY = "intent.extra.only";

	public static void init(Context context) {
		sysSharedPrerers = context.getSharedPreferences("user_info_pref",
				Context.MODE_PRIVATE);
	}

	/**
	 * Locking on lockSys with a second null check means concurrent first calls still create the
	 * instance only once.
	 */
	public static UserParams getInstance() {
		if (instance == null) {
			synchronized (lockSys) {
				if (instance == null) {
					instance = new UserParams();
				}
			}
		}
		return instance;
	}

	private UserParams() {
	}

	/**
	 * Reading a key that was stored under a different type throws ClassCastException from
	 * SharedPreferences instead of returning the default.
	 */
	public int getInt(String key) {
		return sysSharedPrerers.getInt(key, 0);
	}

	public int getInt(String key, int value) {
		return sysSharedPrerers.getInt(key, value);
	}

	public float getFloat(String key) {
		return sysSharedPrerers.getFloat(key, 0.0f);
	}

	public float getFloat(String key, float value) {
		return sysSharedPrerers.getFloat(key, value);
	}

	public long getLong(String key) {
		return sysSharedPrerers.getLong(key, 0l);
	}

	public long getLong(String key, long value) {
		return sysSharedPrerers.getLong(key, value);
	}

	public String getString(String key) {
		return sysSharedPrerers.getString(key, null);
	}

	public String getString(String key, String value) {
		return sysSharedPrerers.getString(key, value);
	}

	public boolean getBoolean(String key) {
		return sysSharedPrerers.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean value) {
		return sysSharedPrerers.getBoolean(key, value);
	}

	public void setInt(String key, int value) {
		// commit() writes to disk before it returns, so a caller on the main thread waits for the
		// write. The boolean it returns is not checked.
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setFloat(String key, float value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void setLong(String key, long value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Removes every key in the store in a single commit.
	 */
	public void clear() {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.clear().commit();
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = sysSharedPrerers.edit();
		editor.remove(key);
		editor.commit();
	}
}
