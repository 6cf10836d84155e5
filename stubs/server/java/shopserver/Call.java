// Stands in for the shop's server: one request as the app sends it (form fields, data = the request object as JSON).
package shopserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Call {
    /** The command path, e.g. "/check_version". */
    public final String path;
    /** The form fields: buildId, channel, clientVer, deviceId, networkType, osVer, platform, userToken, sign, data. */
    public final Map<String, String> form;
    /** The request object. */
    public final JsonObject data;
    /** The user of the userToken, or null. */
    public final JsonObject user;

    Call(String path, Map<String, String> form) {
        this.path = path;
        this.form = form;
        JsonElement d;
        try {
            d = new JsonParser().parse(form.containsKey("data") ? form.get("data") : "{}");
        } catch (RuntimeException e) {
            throw Shop.fail(Shop.ERR_PARAM, "data is not JSON");
        }
        data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        user = Shop.find("users", "userToken", form.get("userToken"));
        String secret = Shop.str(user, "userSecret");
        if (secret != null && !secret.isEmpty() && !sign(secret).equalsIgnoreCase(String.valueOf(form.get("sign")))) {
            throw Shop.fail(Shop.ERR_SIGN, "bad sign");
        }
    }

    /** The sign the app makes: SHA-1 hex of secret + each field but sign, name then value, by name. */
    private String sign(String secret) {
        StringBuilder s = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
            if (!e.getKey().equals("sign")) s.append(e.getKey()).append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of the userToken; an error answer when there is none. */
    public JsonObject requireUser() {
        if (user == null) throw Shop.fail(Shop.ERR_TOKEN, "not logged in");
        return user;
    }

    public String str(String field) {
        return Shop.str(data, field);
    }

    public long num(String field, long def) {
        return Shop.num(data, field, def);
    }

    /** A field the request must hold. */
    public String need(String field) {
        String v = str(field);
        if (v == null || v.isEmpty()) throw Shop.fail(Shop.ERR_PARAM, field + " is missing");
        return v;
    }
}
