package la.meizhi.app.ui.web;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class WebUtils {
    /**
     * 取出URL 参数
     *
     * @param data
     * @param urlString
     */
    public static boolean parseUrlArgs(Map<String, String> data, String urlString) {
        // Becomes true once a non-empty query yields at least one '&' piece, even if nothing is
        // stored: '?x' returns true with nothing added. '?&&' returns false, because split drops
        // the trailing empty strings and leaves no pieces.
        boolean ret = false;

        if (data != null && urlString != null && !urlString.isEmpty()) {
            int i = urlString.indexOf("?");
            if (i >= 0 && i != urlString.length()) {
                String tmp = urlString.substring(i + 1, urlString.length());
                if (!tmp.isEmpty()) {
                    String[] paramKeyValue = tmp.split("&");
                    if (paramKeyValue != null && paramKeyValue.length != 0) {
                        String key, value;
                        for (String s : paramKeyValue) {
                            i = s.indexOf("=");
                            if (i >= 0 && i != s.length()) {
                                key = s.substring(0, i);
                                if (key != null && !key.isEmpty()) {
                                    value = s.substring(i + 1, s.length());
                                    if (value != null && !value.isEmpty()) {
                                        String decodeValue = "";
                                        try {
                                            // UTF-8 is always supported by Java, so the first catch is
                                            // not expected to run. The decoder also turns "+" into
                                            // a space.
                                            decodeValue = URLDecoder.decode(value, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                        if (decodeValue != null && !decodeValue.isEmpty()) {
                                            // Existing entries are overwritten, so for a repeated
                                            // key the last occurrence wins.
                                            data.put(key, decodeValue);
                                        }
                                    }
                                }
                            }
                        }
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }
}
