/*
 * Builds the form body of a command request. The constructor fills sorted device and app
 * parameters. getSignStr adds the token and data and concatenates every key and value for Sign.
 * getRequestStr then adds the sign and URL-encodes all parameters as key=value pairs joined by &.
 * Calling getSignStr before setting the sign keeps the sign out of the signed text.
 */
package la.meizhi.app.gogal.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import la.meizhi.app.Constant;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.Device;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;

public class Request {
    private static final String TAG = "Request";
    String userToken;
    String data;

    String sign;

    /**
     * A TreeMap keeps the keys sorted, which fixes their order in both the signed string and the
     * body.
     */
    TreeMap<String, String> params = new TreeMap<String, String>();

    Request() {
        params.put("buildId", String.valueOf(AppInfoUtils.getAppVersionCode(AppImp.getApp())));
        params.put("channel", AppInfoUtils.getChannelName(AppImp.getApp()));
        params.put("clientVer", AppInfoUtils.getAppVersionName(AppImp.getApp()));
        params.put("deviceId", Device.getDeviceId(AppImp.getApp()));
        params.put("networkType", NetworkUtils.getNetWorkTypeString(AppImp.getApp()));
        params.put("osVer", String.valueOf(Device.getDeviceVersionCode()));
        params.put("platform", "android");
    }

    /**
     * Returns null when there is no token; otherwise it puts userToken and data into params and
     * joins each key and value with no separators, e.g. buildId=12, channel=c gives
     * buildId12channelc. A null data value is appended as the text null.
     */
    String getSignStr() {
        String signStr = null;

        if (userToken != null && !userToken.isEmpty()) {
            params.put("userToken", userToken);

            params.put("data", data);

            signStr = "";
            for (String key: params.keySet()) {
                signStr += key;
                signStr += params.get(key);
            }

            if (Constant.DEBUG) Log.v(TAG, "signStr = " + signStr);
        }

        return signStr;
    }

    String getRequestStr() {
        String reqStr = "";

        if (sign != null && !sign.isEmpty()) {
            params.put("sign", sign);
        }

        // These guards add token and data only when getSignStr has not already put them in.
        if (!params.containsKey("userToken") && userToken != null && !userToken.isEmpty()) {
            params.put("userToken", userToken);
        }

        if (!params.containsKey("data")) {
            params.put("data", data);
        }

        if (Constant.DEBUG) Log.v(TAG, "getRequestStr data: " + data);

        try {
            for (String key: params.keySet()) {
                if (!reqStr.isEmpty()) {
                    reqStr += "&";
                }
                reqStr += key;
                // A null value is written as the literal text null, without encoding.
                if (params.get(key) == null) {
                    reqStr += "=null";
                } else {
                    // UTF-8 percent-encoding, e.g. data {"a":1} becomes data=%7B%22a%22%3A1%7D.
                    reqStr += "=" + URLEncoder.encode(params.get(key), "utf-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            if (Constant.DEBUG) Log.e(TAG, "getRequestStr err: " + e.toString());
        }

        if (Constant.DEBUG) Log.v(TAG, "getRequestStr reqStr: " + reqStr);

        return reqStr;
    }
}
