// Stands in for the shop's server: its data (seeded from data/shop-data.json) and the helpers the command classes share.
package shopserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Shop {
    // error codes of the answers (any code but 1 is an error for the app)
    public static final int ERR_PARAM = 2;      // a field is missing or wrong
    public static final int ERR_TOKEN = 11004;  // no user for the userToken (the app's ERROR_SVR_TOKEN_ILLEGAL)
    public static final int ERR_SIGN = 11001;   // the sign does not match the user's secret (ERROR_SVR_SIGN)
    public static final int ERR_NOT_FOUND = 5;  // no such item
    public static final int ERR_NO_COMMAND = 404;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static JsonObject sData;

    /** A command's error answer: throw Shop.fail(code, msg). */
    public static class Failure extends RuntimeException {
        public final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Failure fail(int code, String msg) {
        return new Failure(code, msg);
    }

    /** Reloads the seed data. */
    public static synchronized void reset() {
        InputStream in = Shop.class.getResourceAsStream("/shop-data.json");
        if (in == null) throw new IllegalStateException("shop-data.json is not on the classpath");
        try (Reader r = new InputStreamReader(in, "UTF-8")) {
            sData = new JsonParser().parse(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All the data: one key per collection. */
    public static synchronized JsonObject data() {
        if (sData == null) reset();
        return sData;
    }

    /** A collection, created empty when the data has none. */
    public static synchronized JsonArray list(String name) {
        JsonObject d = data();
        if (!d.has(name)) d.add(name, new JsonArray());
        return d.getAsJsonArray(name);
    }

    /** The first item of the collection whose field reads as value, or null. */
    public static synchronized JsonObject find(String collection, String field, Object value) {
        if (value == null) return null;
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** The next free id of the collection: one more than the highest. */
    public static synchronized long nextId(String collection, String idField) {
        long max = 0;
        for (JsonElement e : list(collection)) max = Math.max(max, num(e.getAsJsonObject(), idField, 0));
        return max + 1;
    }

    /**
     * Puts one page of items into rsp under listKey, as the app's list requests ask for it
     * (pageNum from 1, pageSize), with pageNum, pageSize, total and hasMore (1 or 0).
     */
    public static JsonObject page(JsonObject req, JsonArray items, JsonObject rsp, String listKey) {
        int pageNum = (int) Math.max(1, num(req, "pageNum", 1));
        int pageSize = (int) num(req, "pageSize", 10);
        if (pageSize <= 0) pageSize = 10;
        JsonArray slice = new JsonArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < items.size() && i < from + pageSize; i++) slice.add(items.get(i));
        rsp.add(listKey, slice);
        rsp.addProperty("pageNum", pageNum);
        rsp.addProperty("pageSize", pageSize);
        rsp.addProperty("total", items.size());
        rsp.addProperty("hasMore", from + pageSize < items.size() ? 1 : 0);
        return rsp;
    }

    public static synchronized JsonObject userById(long userId) {
        return find("users", "userId", userId);
    }

    /** A user as others may see it: without password, token and secrets. */
    public static JsonObject publicUser(JsonObject user) {
        if (user == null) return null;
        JsonObject u = user.deepCopy();
        u.remove("password");
        u.remove("payPassword");
        u.remove("userToken");
        u.remove("userSecret");
        return u;
    }

    /** Sends a new 6-digit verify code to the phone (kept in the "smsCodes" collection). */
    public static synchronized String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", code);
        sms.addProperty("time", now());
        list("smsCodes").add(sms);
        return code;
    }

    /** The last verify code sent to the phone, as the phone got it; null if none. */
    public static synchronized String lastCode(String phone) {
        JsonArray codes = list("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject sms = codes.get(i).getAsJsonObject();
            if (phone.equals(str(sms, "phone"))) return str(sms, "code");
        }
        return null;
    }

    /** The items as a JSON array (the same objects, not copies). */
    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** The plain success answer some commands give: code 1, msg "ok". */
    public static JsonObject operated() {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 1);
        rsp.addProperty("msg", "ok");
        return rsp;
    }

    /** Time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) return null;
        return o.get(field).getAsString();
    }

    /** A number field, 0 when missing. */
    public static long num(JsonObject o, String field) {
        return num(o, field, 0);
    }

    /** The item's userId, 0 when missing. */
    public static long uid(JsonObject o) {
        return num(o, "userId", 0);
    }

    public static long num(JsonObject o, String field, long def) {
        String s = str(o, field);
        if (s == null || s.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw fail(ERR_PARAM, field + " is not a number");
        }
    }
}
