/*
 * Produces a lasting device identifier and a MAC address, caching both in the private device_info
 * SharedPreferences. getDeviceId tries, in order, the stored ID, the Wi-Fi MAC (through
 * getMacAddress, which caches its own value), the telephony device ID, and finally a temporary
 * random ID. Each new value is padded or cut to 17 characters by makeStringWithLength. The other
 * methods return the build model, the SDK level and the IMEI directly.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

import la.meizhi.app.Constant;

public class Device {

	private final static String TAG = "Device";
	private final static String DEVICE_INFO_PREF = "device_info";
	private final static String DEVICE_ID = "device_id";
	private final static String DEVICE_ID_TEMP = "device_id_temp";
	private final static String MAC_ADDRESS = "device_mac";

	public static String getDeviceId(Context context) {
		String deviceID = null;
		SharedPreferences sharePreference = context
				.getSharedPreferences(DEVICE_INFO_PREF, Context.MODE_PRIVATE);
		deviceID = sharePreference.getString(DEVICE_ID, null);

		// Only an ID built from the MAC or IMEI is saved under DEVICE_ID. The random fallback is
		// saved under DEVICE_ID_TEMP, so later calls retry the MAC and IMEI before reusing it.
		if (deviceID == null) {
			String macAddress = getMacAddress(context, null);
			// 1. try using the mac address as deviceid.
			if (macAddress != null) {
				deviceID = makeStringWithLength(macAddress, 17);
				sharePreference.edit().putString(DEVICE_ID, deviceID).commit();
				if (Constant.DEBUG) {
					Log.i(TAG,
							"get deviceID by wifi mac address. deviceID = "
									+ deviceID);
				}

			} else {
				// 2. use the device default imei num as deviceid if exists.
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Reading the device ID needs the phone-state permission.
				String imei = telephonyManager.getDeviceId();
				if (imei != null) {
					deviceID = makeStringWithLength(imei, 17);
					sharePreference.edit().putString(DEVICE_ID, deviceID)
							.commit();
					if (Constant.DEBUG)
						Log.i(TAG,
								"get deviceID by telephony imei. deviceID = "
										+ deviceID);

				} else {
					// 3. use a deviceIDTemp as deviceid if exists or just
					// generate one.
					String deviceIDTemp = sharePreference.getString(
							DEVICE_ID_TEMP, null);
					if (deviceIDTemp != null) {
						deviceID = deviceIDTemp;
						if (Constant.DEBUG) {
							Log.i(TAG,
									"get deviceID by deviceIDTemp on sharePreference. deviceID = "
											+ deviceID);
						}
					} else {
						deviceID = UUID.randomUUID().toString();
						deviceID = makeStringWithLength(deviceID, 17);
						sharePreference.edit()
								.putString(DEVICE_ID_TEMP, deviceID).commit();
						if (Constant.DEBUG)
							Log.i(TAG, "get deviceID by random string. deviceID = "
									+ deviceID);
					}
				}
			}
		}
		return deviceID;
	}

	public static String getMacAddress(Context context, String strDefault) {
		SharedPreferences sharePreference = context
				.getSharedPreferences(DEVICE_INFO_PREF, Context.MODE_PRIVATE);

		// A cached MAC is returned without querying the system; if neither a cached nor a system
		// value exists, strDefault is returned and nothing is stored.
		String macAddress = sharePreference.getString(MAC_ADDRESS, null);
		if (macAddress != null) {
			return macAddress;
		} else {
			String sysMacAddress = NetworkUtils.getWifiMacAddress(context);
			if (sysMacAddress != null) {
				macAddress = sysMacAddress;
				sharePreference.edit().putString(MAC_ADDRESS, macAddress)
						.commit();
			} else {
				macAddress = strDefault;
			}

		}
		return macAddress;
	}

	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String makeStringWithLength(String src, int length) {
		// Appends random UUID text until src is longer than length, then keeps the first length
		// characters, so a 17-character input comes back unchanged and a shorter one is padded
		// with random characters.
		while (src.length() <= length) {
			src = src + UUID.randomUUID().toString();
		}
		return src.substring(0, length);
	}

	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}

	public static int getDeviceVersionCode() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static boolean isFroyo() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		// True only on exactly the Froyo SDK level, not on any later level.
		return (sdk == Build.VERSION_CODES.FROYO) ? true : false;
	}
	
	
	
}
