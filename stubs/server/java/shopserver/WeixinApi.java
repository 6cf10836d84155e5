// Stands in for WeChat's OAuth web API (https://api.weixin.qq.com/sns/...): a sign-in service, not rebuilt.
package shopserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Acts for the one WeChat account of this machine: an auth code (from the WeChat stand-in, used
 * once) is traded for a token and the account's open id for the app; the token gives its profile.
 * The host name reaches this server through the hosts file.
 */
class WeixinApi implements HttpHandler {
    private static final int EXPIRES_IN = 7200;

    private final Set<String> mUsedCodes = new HashSet<String>();
    private final Map<String, String> mTokens = new HashMap<String, String>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer;
        String path = ex.getRequestURI().getPath();
        if (path.equals("/sns/oauth2/access_token")) {
            answer = accessToken(q);
        } else if (path.equals("/sns/userinfo")) {
            answer = userInfo(q);
        } else {
            answer = error(40001, "invalid api");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject accessToken(Map<String, String> q) {
        String appId = q.get("appid"), code = q.get("code");
        if (appId == null || appId.isEmpty()) return error(41002, "appid missing");
        if (code == null || code.isEmpty()) return error(41008, "missing code");
        if (!mUsedCodes.add(code)) return error(40163, "code been used");
        String token = UUID.randomUUID().toString().replace("-", "");
        String openId = openId(appId);
        mTokens.put(token, openId);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("access_token", token);
        rsp.addProperty("expires_in", EXPIRES_IN);
        rsp.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        rsp.addProperty("openid", openId);
        rsp.addProperty("scope", "snsapi_userinfo");
        rsp.addProperty("unionid", unionId());
        return rsp;
    }

    private JsonObject userInfo(Map<String, String> q) {
        String openId = mTokens.get(q.get("access_token"));
        if (openId == null) return error(40001, "invalid credential, access_token is invalid");
        if (!openId.equals(q.get("openid"))) return error(40003, "invalid openid");
        JsonObject rsp = new JsonObject();
        rsp.addProperty("openid", openId);
        rsp.addProperty("nickname", "微信用户");
        rsp.addProperty("sex", 1);
        rsp.addProperty("headimgurl", "");
        rsp.addProperty("unionid", unionId());
        return rsp;
    }

    /** The account's open id differs per app; its union id is the same for all. */
    private static String openId(String appId) {
        return "o" + UUID.nameUUIDFromBytes(("wx-local:" + appId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String unionId() {
        return "u" + UUID.nameUUIDFromBytes("wx-local".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JsonObject error(int code, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("errcode", code);
        rsp.addProperty("errmsg", msg);
        return rsp;
    }
}
