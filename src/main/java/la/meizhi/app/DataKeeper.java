/*
 * Wraps one private SharedPreferences file as a small key-value store for strings, booleans, ints
 * and Gson-encoded lists. Single-value writes are staged on one shared editor and chained,
 * reaching the file only when commit() runs. Reads go straight to the preferences, so they see
 * only committed values, and list writes commit on their own.
 */
package la.meizhi.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DataKeeper
{

	private static final String FILENAME = "data_keeper";

	private SharedPreferences mPref;
	/**
	 * Editor shared by every chained save and remove call. Null means nothing is staged, and
	 * commit() sets it back to null so the next write opens a fresh editor.
	 */
	private SharedPreferences.Editor mEditor;

	public static final String KEY_NEW_FEATURE = "new.feature.";
	public static final String KEY_MAKE_IMEI = "imei";
	public static final String KEY_NEW_COMER_ZB_SALE = "new.comer.zb.sale";
	public static final String KEY_NEW_COMER_ZB = "new.comer.zb";
	public static final String KEY_NEW_COMER_GZ = "new.comer.zb.gz";
	public static final String KEY_CHOOSE_COUPON = "key.choose.coupon";

	public DataKeeper(Context context)
	{
		mPref = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	public String getString(String key)
	{
		return mPref.getString(key, null);
	}

	/**
	 * Missing keys read as false here and as 0 in getInt, so a stored false or 0 looks the same as
	 * no value.
	 */
	public boolean getBool(String key)
	{
		return mPref.getBoolean(key, false);
	}

	public int getInt(String key)
	{
		return mPref.getInt(key, 0);
	}

	public DataKeeper saveString(String key, String data)
	{
		if (mEditor == null)
		{
			mEditor = mPref.edit();
		}
		mEditor.putString(key, data);
		return this;
	}

	public DataKeeper saveBool(String key, boolean data)
	{
		if (mEditor == null)
		{
			mEditor = mPref.edit();
		}
		mEditor.putBoolean(key, data);
		return this;
	}

	public DataKeeper saveInt(String key, int data)
	{
		if (mEditor == null)
		{
			mEditor = mPref.edit();
		}
		mEditor.putInt(key, data);
		return this;
	}

	public DataKeeper removeData(String key)
	{
		if (mEditor == null)
		{
			mEditor = mPref.edit();
		}
		mEditor.remove(key);
		return this;
	}

	public DataKeeper clearAll()
	{
		if (mEditor == null)
		{
			mEditor = mPref.edit();
		}
		// On commit, Android applies clear() before the puts staged in the same editor, so
		// saveString(k, v).clearAll().commit() still keeps k.
		mEditor.clear();
		return this;
	}

	public void commit()
	{
		if (mEditor != null)
		{
			mEditor.commit();
		}
		mEditor = null;
	}

	public <T> void setDataList(String tag, List<T> datalist)
	{
		if (mEditor == null)
		{
			mEditor = mPref.edit();
		}

		// A null or empty list writes nothing, so any list already stored under tag is kept.
		if (null == datalist || datalist.size() <= 0)
			return;

		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		// Replaces only tag through its own editor, so other keys and anything staged earlier
		// are left as they are.
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(tag, strJson);
		editor.commit();

	}

	public <T> List<T> getDataList(String tag)
	{
		List<T> datalist = new ArrayList<T>();
		// A missing key returns the empty list built above rather than null.
		String strJson = mPref.getString(tag, null);
		if (null == strJson)
		{
			return datalist;
		}
		Gson gson = new Gson();
		datalist = gson.fromJson(strJson, new TypeToken<List<T>>()
		{
		}.getType());
		return datalist;

	}


	/**
	 * Parses the stored text as a JSON array and converts each element to cls one at a time, so
	 * [{...},{...}] gives a two-item list. A missing key gives an empty list, and stored JSON that
	 * is not an array makes getAsJsonArray() throw.
	 */
	public <T> ArrayList<T> getDataList(String tag, Class<T> cls)
	{
		ArrayList<T> mList = new ArrayList<T>();
		String strJson = mPref.getString(tag, null);
		if (strJson != null) {
			Gson mGson = new Gson();
			JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
			for (final JsonElement elem : array)
			{
				mList.add(mGson.fromJson(elem, cls));
			}
		}
		return mList;
	}
}
