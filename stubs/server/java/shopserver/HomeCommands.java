// Stands in for the shop's server: the commands of the home tabs, feeds, find pages and system messages.
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeCommands {
    // program states and types as ProgramInfo names them
    static final int PARADE = 1, ONLINE = 2, REPLAY = 4, VOD = 2;

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/get_banner_home", HomeCommands::banners);
        m.put("/mission_banner", HomeCommands::banners);
        m.put("/find_topic", HomeCommands::topics);
        m.put("/publish_task_all", HomeCommands::tasks);
        m.put("/red_star_list", HomeCommands::redStars);
        m.put("/home_live_program_list", c -> programs(c, p -> state(p) == ONLINE));
        m.put("/replay_video_program", c -> programs(c, p -> state(p) == REPLAY && type(p) != VOD));
        m.put("/video_program", c -> programs(c, p -> type(p) == VOD && state(p) == REPLAY));
        m.put("/type_program_list", c -> programs(c, p -> type(p) == c.num("type", -1) && (state(p) == ONLINE || state(p) == REPLAY)));
        m.put("/classify_program_list", HomeCommands::classifyPrograms);
        m.put("/get_category", HomeCommands::categories);
        m.put("/prevue_list", HomeCommands::heralds);
        m.put("/get_live_more_notify_list", HomeCommands::heralds);
        m.put("/add_subscribe", HomeCommands::subscribe);
        m.put("/remove_subscribe", HomeCommands::unsubscribe);
        m.put("/get_program_info", HomeCommands::programInfo);
        m.put("/change_followuser", HomeCommands::changeFollow);
        m.put("/hot_user", HomeCommands::hotUsers);
        m.put("/get_expert_recommend_list", HomeCommands::expertRecommend);
        m.put("/get_focus_list", HomeCommands::focusList);
        m.put("/send_program_praise", HomeCommands::praise);
        m.put("/share_count", HomeCommands::shareCount);
        m.put("/activity_entrance", HomeCommands::activityEntrance);
        m.put("/find_expert", HomeCommands::experts);
        m.put("/find_hotweekcharts", HomeCommands::hotWeek);
        m.put("/find_bee", HomeCommands::bee);
        m.put("/list_message", HomeCommands::messages);
        m.put("/edit_message", HomeCommands::readMessages);
    }

    interface Filter {
        boolean accept(JsonObject program);
    }

    static long state(JsonObject p) {
        return Shop.num(p, "state", 0);
    }

    static long type(JsonObject p) {
        return Shop.num(p, "programType", 0);
    }

    static long viewer(Call call) {
        return call.user == null ? 0 : Shop.num(call.user, "userId", 0);
    }

    /** The caller; a guest (no token at all) gets a plain error, a wrong token the token error. */
    static JsonObject loggedIn(Call call) {
        String token = call.form.get("userToken");
        if (token == null || token.isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "please log in");
        return call.requireUser();
    }

    /** A user as the viewer sees it (isIntro 1 when the viewer follows them). */
    static JsonObject userView(JsonObject u, long viewer) {
        return u == null ? null : UserCommands.viewUser(u, Shop.userById(viewer));
    }

    static boolean subscribed(long userId, long programId) {
        for (JsonElement e : Shop.list("subscribes")) {
            JsonObject o = e.getAsJsonObject();
            if (Shop.num(o, "takeId", 0) == userId && Shop.num(o, "programId", 0) == programId) return true;
        }
        return false;
    }

    /** A program with its owner and the viewer's subscription, and its tags (an empty list when it has none). */
    static JsonObject programView(JsonObject p, long viewer) {
        JsonObject v = UserCommands.viewProgram(p, Shop.userById(viewer));
        if (!v.has("tags")) v.add("tags", new JsonArray());
        return v;
    }

    static JsonObject program(Call call) {
        return UserCommands.needProgram(call.num("programId", 0));
    }

    /** Newest first by createTime. */
    static List<JsonObject> sorted(JsonArray items, String field, boolean desc) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : items) l.add(e.getAsJsonObject());
        Comparator<JsonObject> c = Comparator.comparingLong(o -> Shop.num(o, field, 0));
        l.sort(desc ? c.reversed() : c);
        return l;
    }

    /** CommBannerReq / GetBannerListReq -> bannerlist: the shown banners of the location, by sort. */
    static JsonObject banners(Call call) {
        String location = call.need("location");
        JsonArray list = new JsonArray();
        for (JsonObject b : sorted(Shop.list("banners"), "sort", false)) {
            if (location.equals(Shop.str(b, "location")) && Shop.num(b, "state", 0) == 1) list.add(b.deepCopy());
        }
        JsonObject rsp = new JsonObject();
        rsp.add("bannerlist", list);
        return rsp;
    }

    /** TopicInfoReq -> TopicInfoRsp: the location's topics (banners), a page of them. */
    static JsonObject topics(Call call) {
        JsonArray all = banners(call).getAsJsonArray("bannerlist");
        return Shop.page(call.data, all, new JsonObject(), "list");
    }

    /** PublishTaskReq -> PublishTaskRsp: tasks in the state asked for, newest first, as the mission pages show them, with the anchors signed up. */
    static JsonObject tasks(Call call) {
        long state = call.num("state", -1);
        JsonArray list = new JsonArray();
        for (JsonObject t : sorted(Shop.list("tasks"), "createTime", true)) {
            if (state >= 0 && Shop.num(t, "state", -1) != state) continue;
            JsonObject v = MissionCommands.view(t, null);
            JsonArray anchors = new JsonArray();
            for (JsonObject e : MissionCommands.entries(Shop.num(t, "taskId", 0))) anchors.add(MissionCommands.entryView(e));
            v.add("taskAnchorInfoList", anchors);
            list.add(v);
        }
        return Shop.page(call.data, list, new JsonObject(), "taskOrderList");
    }

    /** RedRecommendReq -> RedRecommendRes: the board's stars (placed on top first, then by weight). */
    static JsonObject redStars(Call call) {
        long anchorType = call.num("anchorType", 0);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("redStars")) {
            JsonObject s = e.getAsJsonObject();
            if (Shop.num(s, "anchorType", 0) == anchorType) l.add(s);
        }
        l.sort(Comparator.comparingLong((JsonObject s) -> Shop.num(s, "placedtop", 0))
                .thenComparingLong(s -> Shop.num(s, "weight", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject s : l) {
            JsonObject v = s.deepCopy();
            JsonObject u = Shop.userById(Shop.num(s, "userId", 0));
            v.add("user", userView(u, viewer(call)));
            v.addProperty("fansnum", Shop.num(u, "fansNum", 0));
            v.addProperty("isIntro", UserCommands.follows(viewer(call), Shop.num(s, "userId", 0)) ? 1 : 0);
            list.add(v);
        }
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "result");
        rsp.addProperty("num", rsp.getAsJsonArray("result").size());
        return rsp;
    }

    /** A page of the programs the filter accepts, newest first (LiveProgramRes, VideoProgramRsp, ...). */
    static JsonObject programs(Call call, Filter filter) {
        JsonArray list = new JsonArray();
        for (JsonObject p : sorted(Shop.list("programs"), "createTime", true)) {
            if (filter.accept(p)) list.add(programView(p, viewer(call)));
        }
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "list");
        rsp.addProperty("num", rsp.getAsJsonArray("list").size());
        return rsp;
    }

    /** ClassifyProgrmListReq -> ClassifyProgrmListRsp: live shows and replays with one of the tags ("全部": all). */
    static JsonObject classifyPrograms(Call call) {
        final List<String> tags = new ArrayList<String>();
        if (call.data.has("tags") && call.data.get("tags").isJsonArray()) {
            for (JsonElement t : call.data.getAsJsonArray("tags")) tags.add(t.getAsString());
        }
        return programs(call, p -> {
            if (state(p) != ONLINE && state(p) != REPLAY) return false;
            if (tags.isEmpty() || tags.contains("全部")) return true;
            if (p.has("tags")) for (JsonElement t : p.getAsJsonArray("tags")) if (tags.contains(t.getAsString())) return true;
            return false;
        });
    }

    /** BaseRequest -> GetProgramTagsRsp: the program categories. */
    static JsonObject categories(Call call) {
        JsonObject rsp = new JsonObject();
        rsp.add("tags", Shop.list("categories").deepCopy());
        return rsp;
    }

    /** GetHeraldListMoreReq -> OrderLiveNotifyRsp / GetHeraldListRsp: coming shows, soonest first. */
    static JsonObject heralds(Call call) {
        long userId = call.num("userId", 0);
        if (userId == 0) userId = viewer(call);
        JsonArray list = new JsonArray();
        for (JsonObject p : sorted(Shop.list("programs"), "prevueTime", false)) {
            if (state(p) != PARADE) continue;
            JsonObject info = programView(p, userId);
            JsonObject h = new JsonObject();
            h.addProperty("status", Shop.num(info, "isTaked", 0));
            h.addProperty("takeNum", Shop.num(info, "takeNum", 0));
            h.add("info", info);
            list.add(h);
        }
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "list");
        rsp.addProperty("num", rsp.getAsJsonArray("list").size());
        return rsp;
    }

    /** AddSubscribeReq -> AddSubscribeRsp: the caller is told when the coming show starts. */
    static JsonObject subscribe(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = program(call);
        long myId = Shop.num(me, "userId", 0), id = Shop.num(p, "programId", 0);
        if (state(p) != PARADE) throw Shop.fail(Shop.ERR_PARAM, "the show is not a coming one");
        if (subscribed(myId, id)) throw Shop.fail(Shop.ERR_PARAM, "already booked");
        JsonObject owner = Shop.userById(Shop.num(p, "userId", 0));
        JsonObject s = new JsonObject();
        s.addProperty("id", Shop.nextId("subscribes", "id"));
        s.addProperty("programId", id);
        s.addProperty("ProgramName", Shop.str(p, "title"));
        s.addProperty("publishId", Shop.num(p, "userId", 0));
        s.addProperty("publishName", Shop.str(owner, "userName"));
        s.addProperty("takeId", myId);
        s.addProperty("takeName", Shop.str(me, "userName"));
        s.addProperty("createTime", Shop.now() / 1000);
        s.addProperty("status", 1);
        Shop.list("subscribes").add(s);
        JsonObject rsp = new JsonObject();
        rsp.add("subscribe", s.deepCopy());
        return rsp;
    }

    /** RemoveSubscribeReq -> BaseResponse. */
    static JsonObject unsubscribe(Call call) {
        JsonObject me = call.requireUser();
        long myId = Shop.num(me, "userId", 0), id = call.num("programId", 0);
        for (Iterator<JsonElement> it = Shop.list("subscribes").iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (Shop.num(o, "takeId", 0) == myId && Shop.num(o, "programId", 0) == id) {
                it.remove();
                return new JsonObject();
            }
        }
        throw Shop.fail(Shop.ERR_NOT_FOUND, "not booked");
    }

    /** GetProgramInfoReq -> GetProgramInfoRsp: the program, and 1 in praise when the caller praised it. */
    static JsonObject programInfo(Call call) {
        JsonObject p = program(call);
        JsonObject rsp = new JsonObject();
        rsp.add("programInfo", programView(p, viewer(call)));
        rsp.addProperty("praise", Shop.find("praises", "key", viewer(call) + ":" + Shop.num(p, "programId", 0)) != null ? 1 : 0);
        return rsp;
    }

    /** ChangeFollowUserReq (type 1 follow, 0 unfollow) -> ChangeFollowUserRsp. */
    static JsonObject changeFollow(Call call) {
        JsonObject me = call.requireUser();
        long myId = Shop.num(me, "userId", 0), id = call.num("targetUserId", 0);
        JsonObject target = Shop.userById(id);
        if (target == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "no user " + id);
        if (id == myId) throw Shop.fail(Shop.ERR_PARAM, "cannot follow oneself");
        long type = call.num("type", -1);
        if (type == 1 && !UserCommands.follows(myId, id)) {
            UserCommands.follow(me, target, id);
        } else if (type == 0 && UserCommands.follows(myId, id)) {
            for (Iterator<JsonElement> it = Shop.list("follows").iterator(); it.hasNext(); ) {
                JsonObject f = it.next().getAsJsonObject();
                if (Shop.num(f, "userId", 0) == myId && Shop.num(f, "targetUserId", 0) == id) it.remove();
            }
            me.addProperty("concernNum", Math.max(0, Shop.num(me, "concernNum", 0) - 1));
            target.addProperty("fansNum", Math.max(0, Shop.num(target, "fansNum", 0) - 1));
        } else if (type != 0 && type != 1) {
            throw Shop.fail(Shop.ERR_PARAM, "type is 0 or 1");
        }
        return new JsonObject();
    }

    /** Users other than the caller, most fans first. */
    static List<JsonObject> byFans(long viewer) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject u : sorted(Shop.list("users"), "fansNum", true)) {
            if (Shop.num(u, "userId", 0) != viewer) l.add(u);
        }
        return l;
    }

    /** GetGogalRecommendHotUserReq -> GetGogalRecommendHotUserRsp: the users with most fans. */
    static JsonObject hotUsers(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject u : byFans(viewer(call))) list.add(userView(u, viewer(call)));
        JsonObject rsp = new JsonObject();
        rsp.add("userList", list);
        return rsp;
    }

    /** GetFollowUserListReq -> GetFollowUserListRsp: certified users the user does not follow yet. */
    static JsonObject expertRecommend(Call call) {
        long userId = call.num("userId", 0);
        if (userId == 0) userId = viewer(call);
        JsonArray list = new JsonArray();
        for (JsonObject u : byFans(userId)) {
            if (Shop.num(u, "vip", 0) > 0 && !UserCommands.follows(userId, Shop.num(u, "userId", 0))) list.add(userView(u, userId));
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /** GetFollowListInfoReq -> GetFollowListInfoRsp: programs (type 1) and products (type 2) of the users followed. */
    static JsonObject focusList(Call call) {
        long me = Shop.num(loggedIn(call), "userId", 0);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("programs")) {
            JsonObject p = e.getAsJsonObject();
            if (!UserCommands.follows(me, Shop.num(p, "userId", 0))) continue;
            JsonObject f = new JsonObject();
            f.addProperty("type", 1);
            f.addProperty("time", Shop.num(p, "createTime", 0));
            f.add("object", programView(p, me));
            items.add(f);
        }
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!UserCommands.follows(me, Shop.num(p, "ownerId", 0))) continue;
            JsonObject v = p.deepCopy();
            v.add("user", userView(Shop.userById(Shop.num(p, "ownerId", 0)), me));
            JsonObject f = new JsonObject();
            f.addProperty("type", 2);
            f.addProperty("time", Shop.num(p, "createTime", 0));
            f.add("object", v);
            items.add(f);
        }
        JsonArray list = new JsonArray();
        for (JsonObject f : sorted(Shop.array(items), "time", true)) {
            f.remove("time");
            list.add(f);
        }
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "list");
        rsp.addProperty("num", rsp.getAsJsonArray("list").size());
        return rsp;
    }

    /** SendProgramPraiseReq -> SendProgramPraiseRsp: adds the praises to the program. */
    static JsonObject praise(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = program(call);
        long n = call.num("praise", 1);
        if (n <= 0) throw Shop.fail(Shop.ERR_PARAM, "praise must be positive");
        p.addProperty("praiseNum", Shop.num(p, "praiseNum", 0) + n);
        String key = Shop.num(me, "userId", 0) + ":" + Shop.num(p, "programId", 0);
        if (Shop.find("praises", "key", key) == null) {
            JsonObject r = new JsonObject();
            r.addProperty("key", key);
            Shop.list("praises").add(r);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("praiseNum", Shop.num(p, "praiseNum", 0));
        return rsp;
    }

    /** AddShareReq -> AddShareRsp: one more share of the program. */
    static JsonObject shareCount(Call call) {
        JsonObject p = program(call);
        p.addProperty("shareNum", Shop.num(p, "shareNum", 0) + 1);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("shareCnt", Shop.num(p, "shareNum", 0));
        return rsp;
    }

    /** ActivityByEntranceTypeReq -> ActivityByEntranceTypeRsp: the running activities of the entrance. */
    static JsonObject activityEntrance(Call call) {
        long entrance = call.num("entranceType", -1);
        long now = Shop.now();
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (Shop.num(a, "entranceType", -2) == entrance && Shop.num(a, "state", 0) == 1 && Shop.num(a, "isDelete", 0) == 0
                    && Shop.num(a, "startTime", 0) <= now && now <= Shop.num(a, "endTime", Long.MAX_VALUE)) {
                list.add(a.deepCopy());
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.add("activityList", list);
        return rsp;
    }

    /** ExpertReq -> ExpertRsp: the location's expert cards, each with its user. */
    static JsonObject experts(Call call) {
        String location = call.need("location");
        JsonArray list = new JsonArray();
        for (JsonObject x : sorted(Shop.list("experts"), "sort", false)) {
            if (!location.equals(Shop.str(x, "location"))) continue;
            JsonObject v = x.deepCopy();
            v.add("user", userView(Shop.userById(Shop.num(x, "userId", 0)), viewer(call)));
            list.add(v);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /** HotWeekChartsReq -> HotWeekChartsRsp: type 1 the week's chart (most fans), 2 the new stars (newest users). */
    static JsonObject hotWeek(Call call) {
        long type = call.num("type", 0);
        if (type != 1 && type != 2) throw Shop.fail(Shop.ERR_PARAM, "type is 1 or 2");
        List<JsonObject> users = type == 1 ? byFans(0) : sorted(Shop.list("users"), "userId", true);
        JsonArray list = new JsonArray();
        for (JsonObject u : users) list.add(userView(u, viewer(call)));
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /** BeeInfoReq -> BeeInfoRsp: the busiest hosts, with their shows, live shows and praises. */
    static JsonObject bee(Call call) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("users")) {
            JsonObject u = e.getAsJsonObject();
            long id = Shop.num(u, "userId", 0), programs = 0, live = 0, praise = 0;
            for (JsonElement pe : Shop.list("programs")) {
                JsonObject p = pe.getAsJsonObject();
                if (Shop.num(p, "userId", 0) != id) continue;
                programs++;
                if (state(p) == ONLINE) live++;
                praise += Shop.num(p, "praiseNum", 0);
            }
            if (programs == 0) continue;
            JsonObject r = new JsonObject();
            r.add("user", userView(u, viewer(call)));
            r.addProperty("programNum", programs);
            r.addProperty("paiseCnt", praise);
            r.addProperty("liveNum", live);
            rows.add(r);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", Shop.array(sorted(Shop.array(rows), "programNum", true)));
        return rsp;
    }

    /** GetMessageListReq -> GetMessageListRsp: the caller's system messages, newest first. */
    static JsonObject messages(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : sorted(Shop.list("messages"), "createTime", true)) {
            if (Shop.num(m, "userId", 0) == me) list.add(m.deepCopy());
        }
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "list");
        rsp.addProperty("num", rsp.getAsJsonArray("list").size());
        return rsp;
    }

    /** BaseRequest -> BaseResponse: all the caller's messages are read. */
    static JsonObject readMessages(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        for (JsonElement e : Shop.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (Shop.num(m, "userId", 0) == me) m.addProperty("isRead", 1);
        }
        return new JsonObject();
    }
}
