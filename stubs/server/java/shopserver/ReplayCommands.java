// Stands in for the shop's server: live previews (heralds) and the rooms that show them, the products a replay
// shows at their second of the live, and the live result screen's follow check; programs and rooms are
// LiveCommands' own.
package shopserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Collections: "liveShownProducts" {programId, productId, time} as LiveCommands keeps them; programs and liveRooms. */
class ReplayCommands {

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/check_follow", ReplayCommands::checkFollow);
        m.put("/get_program_rtimeproduct", ReplayCommands::timedProducts);
        m.put("/create_live_notify", ReplayCommands::createNotice);
    }

    /** CheckFollowReq -> CheckFollowRsp: follow 1 when the caller follows the user, else 0. */
    static JsonObject checkFollow(Call call) {
        JsonObject me = call.requireUser();
        JsonObject rsp = new JsonObject();
        rsp.addProperty("follow", UserCommands.follows(Shop.uid(me), call.num("targetUserId", 0)) ? 1 : 0);
        return rsp;
    }

    /** GetProgramRTimeProductReq -> GetProgramRTimeProductRsp: the products the host showed, at their second of the live. */
    static JsonObject timedProducts(Call call) {
        long id = Shop.num(LiveCommands.program(call.num("programId", 0)), "programId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject s : LiveCommands.all("liveShownProducts")) {
            JsonObject product = Shop.find("products", "productId", Shop.num(s, "productId", 0));
            if (Shop.num(s, "programId", 0) != id || product == null) continue;
            JsonObject t = new JsonObject();
            t.addProperty("time", Shop.num(s, "time", 0));
            t.add("productInfo", product.deepCopy());
            list.add(t);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /** CreatePrevueReq -> CreateProgramRsp: a coming live (state 1) of the user, in their room's chat group. */
    static JsonObject createNotice(Call call) {
        JsonObject user = call.requireUser();
        if (call.str("title") == null || call.str("title").trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "标题不能少");
        if (call.num("liveType", 0) == 0 && !LiveCommands.hasTag(call.data)) throw Shop.fail(Shop.ERR_PARAM, "请选择分类");
        long time = call.num("prevueTime", 0);
        if (time * 1000 <= Shop.now()) throw Shop.fail(Shop.ERR_PARAM, "开播时间须晚于现在");
        JsonObject room = LiveCommands.room(Shop.uid(user));
        JsonObject p = new JsonObject();
        p.addProperty("programId", Shop.nextId("programs", "programId"));
        p.add("userId", user.get("userId"));
        p.addProperty("programType", 1);
        p.addProperty("state", UserCommands.PARADE);
        p.addProperty("coverPic", "");
        LiveCommands.describe(p, call);
        p.addProperty("location", call.str("location"));
        p.addProperty("prevueTime", time);
        p.addProperty("pushStreamType", call.num("pushStreamType", 0));
        p.addProperty("groupId", call.str("groupId") == null ? Shop.str(room, "roomGroupId") : call.str("groupId"));
        p.addProperty("playNum", 0);
        p.addProperty("praiseNum", 0);
        p.addProperty("createTime", Shop.now());
        Shop.list("programs").add(p);
        JsonObject rsp = new JsonObject();
        rsp.add("programInfo", UserCommands.viewProgram(p, user));
        rsp.add("programRoom", LiveCommands.roomView(room));
        prevue(rsp.getAsJsonObject("programRoom"), user);
        return rsp;
    }

    /** A room that is not on the air shows its owner's next coming live as the caller sees it (state 2, a prevue). */
    static void prevue(JsonObject room, JsonObject caller) {
        if (Shop.num(room, "state", 0) == 1) return;
        JsonObject next = null;
        for (JsonObject p : LiveCommands.all("programs")) {
            if (Shop.num(p, "userId", 0) == Shop.num(room, "userId", 0) && Shop.num(p, "state", 0) == UserCommands.PARADE
                    && (next == null || Shop.num(p, "prevueTime", 0) < Shop.num(next, "prevueTime", 0))) next = p;
        }
        if (next == null) return;
        room.addProperty("state", 2);
        room.add("programInfo", UserCommands.viewProgram(next, caller));
    }
}
