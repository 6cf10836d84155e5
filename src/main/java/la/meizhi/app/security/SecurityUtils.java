/*
 * Encrypts and decrypts strings through TEACryptor under a key tied to this install. getDeviceSeed
 * builds a seed once from the IMEI and Wi-Fi MAC plus a random UUID, and keeps it both in memory
 * and in the security_pref preferences. generateKey hashes that seed with MD5. encrypt and decrypt
 * turn text into hex ciphertext and back. Once that preference is cleared, a new UUID gives a new
 * key, so older ciphertext will not decrypt to the same text.
 */
package la.meizhi.app.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import la.meizhi.app.utils.Device;
import la.meizhi.app.utils.HexUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;

public class SecurityUtils {
	private static final String TAG = "SecurityUtils";
	
	private static final String PREFERENCE_NAME = "security_pref";
	
	private static final String DEVICE_SEED = "device_seed";
	private static final String DEFAULT_SEED = "2A0B1C3D0E9F0D6F";
	
	private static final String DEFAULT_KEY = "808AB7A3D1654ED183BEC9272CBD8758";
	
	/**
	 * Cached seed; once it is set, later calls skip the preferences.
	 */
	private static String sDeviceSeed = null;
	
	/**
	 * 获取设备唯一标示
	 * 
	 * @param context
	 * @return
	 */
	private static String getDeviceSeed(final Context context) {
		
		if( sDeviceSeed != null )
			return sDeviceSeed;
		
		
		SharedPreferences p = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE );
		sDeviceSeed = p.getString(DEVICE_SEED , null);
		
		// A stored seed wins over the device ids, so the key stays the same across launches.
		if( sDeviceSeed != null )
			return sDeviceSeed;
		
		//得到通信设备的唯一标示
		String imei = Device.getImei(context);
		
		//得到设备的唯一标示(网络环境)
		String mac = NetworkUtils.getWifiMacAddress(context);
		
		// Either id may be null; whatever is present is joined, IMEI first.
		sDeviceSeed = "";
		
		if( imei != null ){
			sDeviceSeed += imei;
		}
		
		if( mac != null ){
			sDeviceSeed += mac;
		} 
		
		// The fixed DEFAULT_SEED is used only when both ids are missing, and the random part is
		// still appended after it.
		if( sDeviceSeed.equals("") ){
			Log.w(TAG, "can't find imei and mac, use default seed");
			sDeviceSeed = DEFAULT_SEED;
		}
		
		// Device ids can be guessed: a random part keeps the key secret.
		sDeviceSeed += UUID.randomUUID().toString();
		
		//将得到的唯一标示存入配置文件备用
		p.edit().putString(DEVICE_SEED, sDeviceSeed ).commit();
		
		return sDeviceSeed;
	}
	
	/**
	 * 生产解密钥匙
	 * @param context
	 * @return
	 */
	public static byte[] generateKey(final Context context){
		
		byte[] buffer = null;
		
		String seed = getDeviceSeed(context);
		try {
			buffer = seed.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (Device.isFroyo()) {
                buffer = seed.getBytes();
            } else {
                buffer = seed.getBytes();
            }
			Log.e(TAG, "encode with UTF-8 failed!");
		}
		
		byte[] bs = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(buffer, 0, buffer.length);
			// MD5 gives a 16-byte key from a seed of any length.
			bs = m.digest();
		} catch (NoSuchAlgorithmException e) {
			Log.w(TAG, e);
			// Used only if MD5 is unavailable; the key then no longer depends on the seed.
			bs = HexUtils.hexStringToByteArray(DEFAULT_KEY);
		}
	
		return bs;
	}
    public static String encrypt(final Context context , final String data ){
    	TEACryptor cryptor = new TEACryptor();
    	byte[] key = generateKey(context);
		
		return encrypt(cryptor , data ,key);
    }
    
    public static String encrypt(final TEACryptor cryptor ,final String data , final byte[] key ){
    	byte[] buffer;
    	try {
			buffer = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (Device.isFroyo()) {
                buffer = data.getBytes();
            } else {
                buffer = data.getBytes();
            }
			Log.e(TAG, "encode with UTF-8 failed!");
		}
		
		buffer = cryptor.encrypt( buffer , key);
		
		// The hex text is what decrypt reads back through hexStringToByteArray.
		return HexUtils.byteArrayToHexString(buffer, buffer.length);
    }
	
	 public static String decrypt(final Context context ,String data  ) {
		 TEACryptor cryptor = new TEACryptor();
		 byte[] key = generateKey(context);
		 return decrypt(cryptor , data ,key);
	 }
	public static String decrypt(final TEACryptor cryptor ,String crypt , final byte[] key ){
		// A null ciphertext returns null without building a key.
		if( crypt == null ){
			Log.w(TAG, "crypt is null!");
			return null;
		}
		String s = null;
		
		//解密操作
		byte[] buffer = HexUtils.hexStringToByteArray( crypt );
		buffer = cryptor.decrypt(buffer, key);
		// A null result from cryptor.decrypt is passed on to the caller as null.
		if( buffer == null ){
			Log.i(TAG, "decrypt failed!");
			return s;
		}
		
		//buffer为在解密结果
		try {
			// UTF-8 matches the encoding used in encrypt.
			s =  new String(buffer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = new String(buffer);
			Log.w(TAG, e);
		}
		
		return s;
    }
}
