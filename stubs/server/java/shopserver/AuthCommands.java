// Stands in for the shop's server: the anchor certification commands (ApplyAuthActivity, AuthResultActivity); the upload token is UserCommands' (QiniuApi).
package shopserver;

import java.util.Map;

import com.google.gson.JsonObject;

class AuthCommands {
    static void register(Map<String, ShopServer.Command> m) {
        m.put("/identity_is_register", AuthCommands::identityIsRegister);
        m.put("/apply_auto", AuthCommands::applyAuth);
    }

    /** The certification of another user with this ID number, or null. */
    private static JsonObject otherUsersAuth(String identity, JsonObject user) {
        JsonObject auth = Shop.find("anchorAuths", "identity", identity);
        if (auth != null && user != null && Shop.num(auth, "userId", 0) == Shop.num(user, "userId", -1)) return null;
        return auth;
    }

    /** IdentityIsRegisterReq -> IdentityIsRegisterRes: isApply 1 and the bound phone when another user holds the ID number. */
    static JsonObject identityIsRegister(Call call) {
        JsonObject other = otherUsersAuth(call.need("identity"), call.user);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("isApply", other == null ? 0 : 1);
        if (other != null) rsp.addProperty("phoneNum", Shop.str(other, "phone"));
        return rsp;
    }

    /**
     * AuthReq -> AuthResultInfo: keeps the user's certification (name, ID number, phone, both photos)
     * for review, state "0"; refused when a field is missing or another user holds the ID number.
     */
    static JsonObject applyAuth(Call call) {
        JsonObject user = call.requireUser();
        String identity = call.need("identity");
        if (otherUsersAuth(identity, user) != null) throw Shop.fail(Shop.ERR_PARAM, "identity is bound to another user");
        JsonObject auth = Shop.find("anchorAuths", "userId", Shop.num(user, "userId", 0));
        if (auth == null) {
            auth = new JsonObject();
            auth.add("userId", user.get("userId"));
            Shop.list("anchorAuths").add(auth);
        }
        for (String f : new String[] {"name", "phone", "photo", "dataphoto"}) auth.addProperty(f, call.need(f));
        auth.addProperty("identity", identity);
        auth.addProperty("sex", call.num("sex", 0));
        auth.addProperty("state", "0");
        auth.addProperty("time", Shop.now());
        JsonObject rsp = new JsonObject();
        rsp.addProperty("state", "0");
        rsp.addProperty("message", "审核中");
        return rsp;
    }
}
