// Stands in for the shop's server: the account commands (log in, register, verify codes, password, log out, suggested follows).
package shopserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Users are kept in "users": a phone user by phoneNum and password (as the app sends it), a
 * third-party user by openIds.{accountType}. Follows are kept in "follows" as {userId, targetUserId, time}.
 */
class AccountCommands {
    // the app's ErrorCode values
    static final int ERR_USERNAME_EXIST = 10001;
    static final int ERR_PHONE_REGISTERED = 10003;
    static final int ERR_VERIFY_CODE = 10004;
    static final int ERR_UNREGISTERED = 10008;
    static final int ERR_ACCOUNT_OR_PWD = 10100;
    static final int ERR_OTHERS_NEW_USER = 10101;
    static final int ERR_OTHERS_TOKEN = 10102;
    static final int ERR_CODE_LIMIT = 11000;

    private static final int PHONE = 1;
    private static final long HOUR = 3600 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/login", AccountCommands::login);
        m.put("/regist", AccountCommands::regist);
        m.put("/get_verify_code", AccountCommands::verifyCode);
        m.put("/get_verify_code_find", AccountCommands::verifyCodeFind);
        m.put("/find_pwd", AccountCommands::findPwd);
        m.put("/match_code", AccountCommands::matchCode);
        m.put("/logout", AccountCommands::logout);
        m.put("/recommend_user_list", AccountCommands::recommendUsers);
        m.put("/batch_attention_user", AccountCommands::batchAttention);
    }

    /**
     * LoginReq -> LoginRsp: a phone user by its password, a third-party user by its open id (10101
     * when none is registered yet). Each login gives the user a new token, secret and TLS sig.
     */
    static JsonObject login(Call call) {
        int type = (int) call.num("accountType", PHONE);
        String account = call.need("account");
        JsonObject user;
        if (type == PHONE) {
            user = Shop.find("users", "phoneNum", account);
            if (user == null || !String.valueOf(call.str("password")).equals(Shop.str(user, "password"))) {
                throw Shop.fail(ERR_ACCOUNT_OR_PWD, "账号或密码错误");
            }
        } else {
            JsonObject token = call.data.has("token") && call.data.get("token").isJsonObject()
                    ? call.data.getAsJsonObject("token") : null;
            if (token == null || Shop.str(token, "token") == null || Shop.str(token, "token").isEmpty()) {
                throw Shop.fail(ERR_OTHERS_TOKEN, "第三方授权无效");
            }
            user = byOpenId(type, account);
            if (user == null) throw Shop.fail(ERR_OTHERS_NEW_USER, "新用户，请先注册");
        }
        user.addProperty("userToken", "token-" + hex(8));
        user.addProperty("userSecret", hex(16));
        user.addProperty("tlsSig", hex(32));
        JsonObject rsp = new JsonObject();
        rsp.add("userToken", user.get("userToken"));
        rsp.add("userSecret", user.get("userSecret"));
        rsp.add("user", Shop.publicUser(user));
        rsp.add("tlsSig", user.get("tlsSig"));
        return rsp;
    }

    /** RegistReq -> RegistRsp: adds a phone user (with the code sent to the phone) or a third-party user. */
    static JsonObject regist(Call call) {
        int type = (int) call.num("accountType", PHONE);
        String account = call.need("account");
        String name = call.need("userName").trim();
        if (Shop.find("users", "userName", name) != null) throw Shop.fail(ERR_USERNAME_EXIST, "昵称已存在");
        JsonObject user = new JsonObject();
        if (type == PHONE) {
            checkPhone(account);
            if (Shop.find("users", "phoneNum", account) != null) throw Shop.fail(ERR_PHONE_REGISTERED, "手机号已注册");
            checkCode(account, call.str("verifyCode"));
            user.addProperty("phoneNum", account);
            user.addProperty("password", call.need("password"));
            // isHavePwd is the pay password's flag: a new account has none
            user.addProperty("isHavePwd", 0);
        } else {
            if (byOpenId(type, account) != null) throw Shop.fail(ERR_PHONE_REGISTERED, "账号已注册");
            JsonObject openIds = new JsonObject();
            openIds.addProperty(String.valueOf(type), account);
            user.add("openIds", openIds);
            user.addProperty("phoneNum", "");
            user.addProperty("isHavePwd", 0);
        }
        user.addProperty("userId", Shop.nextId("users", "userId"));
        user.addProperty("userName", name);
        user.addProperty("headPic", call.str("headPic") == null ? "" : call.str("headPic"));
        user.addProperty("bgPic", "");
        for (String zero : new String[] {"sex", "role", "vip", "vipFrom", "fansNum", "concernNum", "praiseNum", "isIntro"}) {
            user.addProperty(zero, 0);
        }
        user.addProperty("registTime", Shop.now());
        Shop.list("users").add(user);
        return new JsonObject();
    }

    /** GetVerifyCodeReq -> GetVerifyCodeRsp: sends a code to the phone. */
    static JsonObject verifyCode(Call call) {
        sendCode(call.need("account"));
        return new JsonObject();
    }

    /** GetVerifyCodeReq -> GetVerifyCodeRsp: sends a code to a registered phone only (10008). */
    static JsonObject verifyCodeFind(Call call) {
        String phone = call.need("account");
        checkPhone(phone);
        if (Shop.find("users", "phoneNum", phone) == null) throw Shop.fail(ERR_UNREGISTERED, "该手机号未注册");
        sendCode(phone);
        return new JsonObject();
    }

    /** FindPwdReq -> FindPwdRsp: sets the password of a registered phone, with the code sent to it. */
    static JsonObject findPwd(Call call) {
        String phone = call.need("phoneNum");
        JsonObject user = Shop.find("users", "phoneNum", phone);
        if (user == null) throw Shop.fail(ERR_UNREGISTERED, "该手机号未注册");
        checkCode(phone, call.str("verifyCode"));
        user.addProperty("password", call.need("password"));
        return new JsonObject();
    }

    /**
     * MatchPhoneCode -> RegistRsp: whether the code is the one sent to the phone; a logged-in caller
     * gets the phone bound (10003 when another user has it).
     */
    static JsonObject matchCode(Call call) {
        String phone = call.need("phoneNum");
        JsonObject owner = Shop.find("users", "phoneNum", phone);
        if (call.user != null && owner != null && owner != call.user) throw Shop.fail(ERR_PHONE_REGISTERED, "该手机号已被注册");
        checkCode(phone, call.str("code"));
        if (call.user != null) call.user.addProperty("phoneNum", phone);
        return new JsonObject();
    }

    /** LogoutReq -> LogoutRsp: the user's token and secret stop working. */
    static JsonObject logout(Call call) {
        JsonObject user = call.requireUser();
        user.remove("userToken");
        user.remove("userSecret");
        user.remove("tlsSig");
        return new JsonObject();
    }

    /**
     * BaseRequest -> RecommendUserRsp: the users the caller does not follow yet, streamers and VIPs
     * first, then by fans.
     */
    static JsonObject recommendUsers(Call call) {
        long me = call.user == null ? 0 : Shop.num(call.user, "userId", 0);
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("users")) {
            JsonObject u = e.getAsJsonObject();
            long id = Shop.num(u, "userId", 0);
            if (id != me && !UserCommands.follows(me, id)) users.add(u);
        }
        users.sort((a, b) -> {
            int star = Boolean.compare(isStar(b), isStar(a));
            return star != 0 ? star : Long.compare(Shop.num(b, "fansNum", 0), Shop.num(a, "fansNum", 0));
        });
        JsonArray list = new JsonArray();
        for (JsonObject u : users) list.add(Shop.publicUser(u));
        JsonObject rsp = new JsonObject();
        rsp.add("recommendList", list);
        return rsp;
    }

    /** BatchAttentionUserReq -> RecommendUserRsp: the caller follows each user; the answer lists the ones newly followed. */
    static JsonObject batchAttention(Call call) {
        JsonObject me = call.requireUser();
        long myId = Shop.num(me, "userId", 0);
        if (call.num("userId", myId) != myId) throw Shop.fail(Shop.ERR_PARAM, "userId is not the caller");
        if (!call.data.has("userIds") || !call.data.get("userIds").isJsonArray()) throw Shop.fail(Shop.ERR_PARAM, "userIds is missing");
        JsonArray followed = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("userIds")) {
            JsonObject target = Shop.userById(e.getAsLong());
            if (target == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "no user " + e);
            long id = e.getAsLong();
            if (id == myId || UserCommands.follows(myId, id)) continue;
            UserCommands.follow(me, target, id);
            followed.add(Shop.publicUser(target));
        }
        JsonObject rsp = new JsonObject();
        rsp.add("recommendList", followed);
        return rsp;
    }

    private static boolean isStar(JsonObject u) {
        return Shop.num(u, "vip", 0) > 0 || Shop.num(u, "role", 0) > 0;
    }

    private static JsonObject byOpenId(int type, String openId) {
        for (JsonElement e : Shop.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("openIds") && openId.equals(Shop.str(u.getAsJsonObject("openIds"), String.valueOf(type)))) return u;
        }
        return null;
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw Shop.fail(Shop.ERR_PARAM, "手机号不合法");
    }

    /** At most three codes an hour for one phone. */
    private static void sendCode(String phone) {
        checkPhone(phone);
        int sent = 0;
        for (JsonElement e : Shop.list("smsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if (phone.equals(Shop.str(sms, "phone")) && Shop.now() - Shop.num(sms, "time", 0) < HOUR) sent++;
        }
        if (sent >= 3) throw Shop.fail(ERR_CODE_LIMIT, "同一号码每小时只能获取三次验证码");
        Shop.sendCode(phone);
    }

    static void checkCode(String phone, String code) {
        String sent = Shop.lastCode(phone);
        if (sent == null || !sent.equals(code)) throw Shop.fail(ERR_VERIFY_CODE, "验证码错误");
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
