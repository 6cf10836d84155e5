/*
 * Keeps one shared wrapper around the default SharedPreferences of the first Context passed to
 * getInstance(Context); getInstance() returns null until that call has run. It stores a
 * remember-login flag, a comma-joined history of at most five login names, and the user's name, ID
 * card and phone. It reads the server address, best-photo count, project license and tick switch
 * from keys and defaults held in string resources. Init and Release only flip a flag and never
 * touch the preferences.
 */
package com.drabetec.instance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drabetec.util.BaseModuleInterface;
import com.drabetec.util.Check;

import java.util.ArrayList;
import java.util.Arrays;

import la.meizhi.app.gogal.R;

public class SharedPrefCfgInstance  implements BaseModuleInterface{
	
	/**
	 * Keys in the default preferences file; the login history value is a comma-joined list of
	 * names.
	 */
	public static final String SP_KEY_RE_LOGININFO = "RE_LOGININFO";
	public static final String SP_KEY_LOGINHISTROY = "LOGINHISTROY";
	public static final String SP_KEY_NAME = "NAME";
	public static final String SP_KEY_IDCARD = "IDCARD";
	public static final String SP_KEY_PHONE = "PHONE";
	
	private Context 				mContext;
	private SharedPreferences 		mPreferences = null;
	
	//单例实体对象
	private static SharedPrefCfgInstance mInstance = null;
	
	//保证通用模块初始化和释放的成对操作
	//防止其它模块未经初始化导致模块不能正常工作
	private boolean mInit = false;
	
	private SharedPrefCfgInstance(Context ctx){
		mContext = ctx;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	/**
	 * 获取此类单例实例对象
	 * @return singleton
	 */
	public static SharedPrefCfgInstance getInstance() {
		// Returns null until getInstance(Context) has created the instance.
		return mInstance;
	}
	
	/**
	 * 获取此类单例实例对象
	 * @return singleton
	 */
	public static BaseModuleInterface getInstance(Context ctx) {
		// Only the first caller's context is kept; later calls ignore ctx and return the existing
		// instance.
		if (mInstance == null) {
			mInstance = new SharedPrefCfgInstance(ctx);
		}
		return mInstance;
	}
	
	public void setRemLogin(Boolean isRem)
	{
		if(mPreferences!=null){
			SharedPreferences.Editor editor = mPreferences.edit();
			// isRem is auto-unboxed here, so a null Boolean throws NullPointerException.
			editor.putBoolean(SP_KEY_RE_LOGININFO, isRem);
			editor.commit();
		}
	}
	
	@SuppressLint("CommitPrefEdits") 
	public void setLoginHis(String loginName)
	{
		if(mPreferences!=null){
			SharedPreferences.Editor editor = mPreferences.edit();
			// Reads the stored history, splits it on commas, appends loginName if absent and drops
			// the oldest entry past five. For example, "a,b,c,d,e" plus "f" gives six entries,
			// removes "a" and stores "b,c,d,e,f".
			String info = getLoginHis();
			ArrayList<String> infoList;
			if(info == null)
			{
				infoList = new ArrayList<String>();
			}
			else{
				infoList = new ArrayList<String>(Arrays
						.asList(info.split(",")));
			}
			boolean isSame = false;
			for (int i = 0; i < infoList.size(); i++) {
				if (infoList.get(i).equals(loginName)) {
					isSame = true;
				}
			}
			// A name already present is not moved to the end, so the order and size stay
			// unchanged.
			if (!isSame) {
				infoList.add(loginName);
			}
			// At most one name is added per call, so removing one entry keeps the list at five.
			if (infoList.size() > 5) {
				infoList.remove(0);
			}
			
			info = convertToString(infoList);
			editor.putString(SP_KEY_LOGINHISTROY, info);
			editor.commit();
		}
	}
	
	public String getLoginHis()
	{
		if(mPreferences!=null)
		{
			// Null when no history has ever been saved.
			return mPreferences.getString(SP_KEY_LOGINHISTROY, null);
		}
		else{
			return null;
		}
	}
	
	public Boolean isRemLogin()
	{
		if(mPreferences!=null)
		{
			return mPreferences.getBoolean(SP_KEY_RE_LOGININFO, false);
		}
		else{
			// Null only when there are no preferences; otherwise a missing key reads as false.
			return null;
		}
	}
	
	private String convertToString(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		// The separator is empty before the first item, so ["a","b"] gives "a,b" and an empty list
		// gives "". A name containing a comma would come back as two entries on the next split.
		String Separator = "";
		for (String item : list) {
			sb.append(Separator);
			Separator = ",";
			sb.append(item);
		}

		return sb.toString();
	}
	
	public String getUserName()
	{
		if(mPreferences!=null)
		{
			// A missing key reads as ""; null is returned only when there are no preferences.
			return mPreferences.getString(SP_KEY_NAME, "");
		}
		else{
			return null;
		}
	}
	public String getUserIdcard()
	{
		if(mPreferences!=null)
		{
			return mPreferences.getString(SP_KEY_IDCARD, "");
		}
		else{
			return null;
		}
	}
	
	public String getUserPhone()
	{
		if(mPreferences!=null)
		{
			return mPreferences.getString(SP_KEY_PHONE, "");
		}
		else{
			return null;
		}
	}
	
	public void setLoginInfo(String name,String idcard,String phone)
	{
		if(mPreferences!=null)
		{
			// All three fields go into one editor, so a single commit writes them together.
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(SP_KEY_NAME, name);
			editor.putString(SP_KEY_IDCARD, idcard);
			editor.putString(SP_KEY_PHONE, phone);
			editor.commit();
		}
	}
	
	/**
	 * 获取服务端http地址
	 * @return 服务端地址
	 */
	public String getServHttpProjectUrl(){
		// Both the key and its default come from string resources, and the default is used when
		// the key is unset.
		return (mPreferences != null ? mPreferences.getString(mContext.getString(R.string.server_address_key), mContext.getString(R.string.server_address_defvalue)) : mContext.getString(R.string.server_address_defvalue));
	}
	
	/**
	 * 获取自动获取最佳照片数
	 * @return count
	 */
	public int getBestPhotoCount(){
		// The setting is stored as a string and passed through Check.IsNum to get the int count.
		return (mPreferences != null ? Check.IsNum(mPreferences.getString(mContext.getString(R.string.bestphoto_count_key), mContext.getString(R.string.auto_bestphoto_count_defvalue))) : Check.IsNum(mContext.getString(R.string.auto_bestphoto_count_defvalue)));
	}

	/**
	 * 获取项目许可证
	 * @return 项目ID
	 */
	public String getProjectLicense(){
		return (mPreferences != null ? mPreferences.getString(mContext.getString(R.string.project_id_key), mContext.getString(R.string.project_id_defvalue)) : mContext.getString(R.string.project_id_defvalue));
	}

	/**
	 * 获取是否开启判题
	 * @return 是否开启
	 */
	public boolean isOpenTick(){
		String res = null;
		if(mPreferences != null){

			res = mPreferences.getString(mContext.getString(R.string.is_open_tick_key), mContext.getString(R.string.is_open_tick_default_value));

		}

		// True only when the stored text equals "开启"; any other value means off.
		if (res.equals("开启")) return true;
		return false;
	}

	//实现接口
	@Override
	public boolean Init() {
		// Only marks the module as initialised; the constructor has already opened the
		// preferences.
		mInit = true;
		return true;
	}
	@Override
	public boolean IsInit() {
		return mInit;
	}
	@Override
	public boolean Release() {
		mInit = false;
		return true;
	}
	@Override
	public String getLastError() {
		// No error is ever recorded, so this always returns null.
		return null;
	}
}
