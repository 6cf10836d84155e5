// Stands in for the shop's server: the commands the app's start sends (SplashActivity, SettingsUtils).
package shopserver;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class StartCommands {
    static void register(Map<String, ShopServer.Command> m) {
        m.put("/app_narbar_platform", StartCommands::navBar);
        m.put("/check_active", StartCommands::checkActive);
        m.put("/login_record", StartCommands::loginRecord);
        m.put("/check_version", StartCommands::checkVersion);
    }

    /** GetAppNarBarPlatformReq -> GetAppNarBarPlatformRsp: the newest bar in force for the platform. */
    static JsonObject navBar(Call call) {
        long platform = call.num("platform", 0);
        JsonObject best = null;
        for (JsonElement e : Shop.list("navBars")) {
            JsonObject bar = e.getAsJsonObject();
            if (Shop.num(bar, "platform", -1) == platform && Shop.num(bar, "state", 0) == 1
                    && (best == null || Shop.num(bar, "version", 0) > Shop.num(best, "version", 0))) {
                best = bar;
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 1);
        rsp.addProperty("msg", best == null ? "no navigation bar" : "ok");
        if (best != null) rsp.add("appBottom", best.deepCopy());
        return rsp;
    }

    /** ActiveCouponReq -> ActiveCouponRsp: a running activity of the entrance, isPaly 1 with it, else 0. */
    static JsonObject checkActive(Call call) {
        long entrance = call.num("entranceType", 0);
        long now = Shop.now();
        JsonObject rsp = new JsonObject();
        rsp.addProperty("isPaly", 0);
        for (JsonElement e : Shop.list("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (Shop.num(a, "entranceType", -1) == entrance && Shop.num(a, "state", 0) == 1
                    && Shop.num(a, "isDelete", 0) == 0
                    && Shop.num(a, "startTime", 0) <= now && now <= Shop.num(a, "endTime", Long.MAX_VALUE)) {
                rsp.addProperty("isPaly", 1);
                rsp.add("aec", a.deepCopy());
                break;
            }
        }
        return rsp;
    }

    /** LoginRecordReq -> BaseResponse: kept in "loginRecords", with the user (if any) and the time. */
    static JsonObject loginRecord(Call call) {
        JsonObject r = call.data.deepCopy();
        if (call.user != null) r.add("userId", call.user.get("userId"));
        r.addProperty("platform", call.form.get("platform"));
        r.addProperty("time", Shop.now());
        Shop.list("loginRecords").add(r);
        return new JsonObject();
    }

    /**
     * CheckClientVersionReq -> CheckClientVersionRsp: the newest version of the client's platform,
     * type 0 when the client (buildId) has it, 2 (forced) below its minVersionCode, else 1.
     */
    static JsonObject checkVersion(Call call) {
        JsonObject latest = null;
        for (JsonElement e : Shop.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (String.valueOf(call.form.get("platform")).equals(Shop.str(v, "platform"))
                    && (latest == null || Shop.num(v, "versionCode", 0) > Shop.num(latest, "versionCode", 0))) {
                latest = v;
            }
        }
        if (latest == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "no version for " + call.form.get("platform"));
        String build = call.form.get("buildId");
        if (build == null || !build.matches("\\d+")) throw Shop.fail(Shop.ERR_PARAM, "buildId is missing");
        long client = Long.parseLong(build);
        int type = client >= Shop.num(latest, "versionCode", 0) ? 0
                : client < Shop.num(latest, "minVersionCode", 0) ? 2 : 1;
        JsonObject rsp = new JsonObject();
        for (String f : new String[] {"versionName", "content", "uri", "size", "md5", "verifyIp", "verifyPort"}) {
            if (latest.has(f)) rsp.add(f, latest.get(f));
        }
        rsp.addProperty("type", type);
        return rsp;
    }
}
