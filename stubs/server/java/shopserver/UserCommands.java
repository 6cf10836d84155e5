// Stands in for the shop's server: the user centre's commands (the Me page, user pages, fans and follows,
// programs and previews, profile, phone binding, feedback, seller application, statistics, store management).
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Collections: "follows" {userId, targetUserId, time}; "rooms" {roomId, userId, roomNo, state} (an
 * anchor's live room, made when first asked for); "userCards" {userId, state, ...} (the red card);
 * "subscribes" (HomeCommands' {takeId, programId, ...}); "collects" {collectId, userId, programId, time};
 * "phoneChecks" {userId, phone, time} (an old phone proved before a change); "feedbacks";
 * "sellerApplies" {id, userId, name, phone, identity, photo, state}; "watermarks" {key, icon};
 * "giftRecords" {vgrId, anchorId, userId, giftId, giftName, giftNum, totalBean, createTime};
 * "features" {name, value}; "orders" (OrderInfo fields: buyUserId, sellerUserId, status). Programs, products and users as seeded.
 */
class UserCommands {
    // the app's ErrorCode values
    static final int ERR_USERNAME_EXIST = 10001;
    static final int ERR_PHONE_REGISTERED = 10003;

    // ProgramInfo states
    static final int PARADE = 1, OFFLINE = 5, REPLAY = 4, WAITING = 3, DELETED = 6;
    // ProductInfo states: 1 on sale, 2 off the shelf, 3 deleted
    static final int ON_SALE = 1, SOLD_OUT = 2, PRODUCT_DELETED = 3;
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/user_info_v4", UserCommands::userInfo);
        m.put("/get_user_info_v3", UserCommands::userInfo);
        m.put("/user_card_details", UserCommands::userCard);
        m.put("/user_order_num", UserCommands::orderNum);
        m.put("/get_user_fans_list", call -> followList(call, true));
        m.put("/get_user_focus_list", call -> followList(call, false));
        m.put("/get_user_programlist", UserCommands::programList);
        m.put("/user_program_operate", UserCommands::operateProgram);
        m.put("/program_collect", UserCommands::collectProgram);
        m.put("/get_user_prevue_list", UserCommands::prevueList);
        m.put("/delete_prevue", UserCommands::deletePrevue);
        m.put("/set_user_info", UserCommands::setUserInfo);
        m.put("/set_user_name", UserCommands::setUserName);
        m.put("/binding_phone", UserCommands::bindPhone);
        m.put("/verify_binding_phone", UserCommands::verifyBoundPhone);
        m.put("/rebinding_phone", UserCommands::unbindPhone);
        m.put("/change_binding_phone", UserCommands::changeBoundPhone);
        m.put("/query_user_apply", UserCommands::queryUserApply);
        m.put("/feedback_v2", UserCommands::feedback);
        m.put("/get_watermark", UserCommands::watermark);
        m.put("/apply_seller", UserCommands::applySeller);
        m.put("/bean_bontribute_list", UserCommands::beanContributions);
        m.put("/features_config", UserCommands::featuresConfig);
        m.put("/get_product_list", UserCommands::productList);
        m.put("/get_product_list_v2", UserCommands::productList);
        m.put("/get_product_list_v3", UserCommands::productList);
        m.put("/add_product", UserCommands::addProduct);
        m.put("/edit_product_v2", UserCommands::editProduct);
        m.put("/change_product_state", UserCommands::changeProductState);
        m.put("/delete_program_v2", UserCommands::deleteProduct);
        m.put("/get_upload_token", QiniuApi::token);
    }

    // ---- users ----

    static boolean follows(long userId, long targetId) {
        for (JsonElement e : Shop.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (Shop.num(f, "userId") == userId && Shop.num(f, "targetUserId") == targetId) return true;
        }
        return false;
    }

    /** The user follows the target: a record in "follows", and both counts go up. */
    static void follow(JsonObject me, JsonObject target, long targetId) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", Shop.uid(me));
        f.addProperty("targetUserId", targetId);
        f.addProperty("time", Shop.now());
        Shop.list("follows").add(f);
        me.addProperty("concernNum", Shop.num(me, "concernNum", 0) + 1);
        target.addProperty("fansNum", Shop.num(target, "fansNum", 0) + 1);
    }

    static JsonObject needUser(long userId) {
        JsonObject u = Shop.userById(userId);
        if (u == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "no user " + userId);
        return u;
    }

    /** A user as the caller sees it: isIntro is 1 when the caller follows them; the phone only for oneself. */
    static JsonObject viewUser(JsonObject u, JsonObject caller) {
        JsonObject v = Shop.publicUser(u);
        v.remove("openIds");
        v.remove("tlsSig");
        long me = caller == null ? 0 : Shop.num(caller, "userId");
        long uid = Shop.num(u, "userId");
        v.addProperty("isIntro", follows(me, uid) ? 1 : 0);
        if (me != uid) v.remove("phoneNum");
        int programs = 0, products = 0;
        for (JsonElement e : Shop.list("programs")) {
            if (Shop.num(e.getAsJsonObject(), "userId") == uid && Shop.num(e.getAsJsonObject(), "state", 0) != DELETED) programs++;
        }
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.num(p, "ownerId") == uid && Shop.num(p, "productState", ON_SALE) == ON_SALE) products++;
        }
        v.addProperty("programCount", programs);
        v.addProperty("productCount", products);
        JsonObject room = Shop.find("rooms", "userId", uid);
        v.addProperty("isLive", room != null && Shop.num(room, "state", 0) == 1 ? 1 : 0);
        return v;
    }

    /** An anchor's live room, made the first time it is asked for; null for other users. */
    static JsonObject room(JsonObject u) {
        long uid = Shop.num(u, "userId");
        JsonObject room = Shop.find("rooms", "userId", uid);
        if (room == null && Shop.num(u, "role", 0) == 1) {
            room = new JsonObject();
            room.addProperty("roomId", Shop.nextId("rooms", "roomId"));
            room.addProperty("userId", uid);
            room.addProperty("roomNo", String.valueOf(800000 + uid));
            room.addProperty("roomGroupId", "room-" + uid);
            room.addProperty("state", 0);
            room.addProperty("createTime", Shop.now());
            Shop.list("rooms").add(room);
        }
        return room;
    }

    /** GetUserInfoReq -> GetUserInfoRsp: the target user, their live room and whether the caller follows them. */
    static JsonObject userInfo(Call call) {
        long target = call.num("targetUserId", 0);
        if (target == 0) target = call.num("userId", 0);
        JsonObject u = needUser(target);
        JsonObject rsp = new JsonObject();
        JsonObject view = viewUser(u, call.user);
        rsp.add("userInfo", view);
        JsonObject room = room(u);
        if (room != null) {
            JsonObject r = room.deepCopy();
            r.add("userInfo", view);
            rsp.add("programRoom", r);
        }
        rsp.addProperty("isConcern", view.get("isIntro").getAsInt());
        return rsp;
    }

    /** UserCardDetailsReq -> UserCardDetailsRsp: the user's red card, or an unfilled one (state 0) from the profile. */
    static JsonObject userCard(Call call) {
        JsonObject u = needUser(call.num("userId", 0));
        JsonObject card = Shop.find("userCards", "userId", Shop.num(u, "userId"));
        if (card == null) {
            card = new JsonObject();
            card.add("userId", u.get("userId"));
            card.addProperty("state", 0);
        } else {
            card = card.deepCopy();
        }
        for (String f : new String[] {"userName", "headPic", "sex", "area", "intro", "vip", "vipFrom"}) {
            if (!card.has(f) && u.has(f)) card.add(f, u.get(f));
        }
        if (!card.has("nickName")) card.add("nickName", u.get("userName"));
        JsonObject rsp = new JsonObject();
        rsp.add("userCardInfo", card);
        return rsp;
    }

    /** GetOrderNumReq -> GetOrderNumRsp: the caller's orders by status, as seller (flag 1) or buyer (flag 2). */
    static JsonObject orderNum(Call call) {
        long me = Shop.num(call.requireUser(), "userId");
        String side = call.num("flag", 2) == 1 ? "sellerUserId" : "buyUserId";
        int created = 0, noDeliver = 0, delivered = 0, refund = 0;
        for (JsonElement e : Shop.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (Shop.num(o, side) != me) continue;
            switch ((int) Shop.num(o, "status", -99)) {
                case 0: created++; break;
                case 2: noDeliver++; break;
                case 3: delivered++; break;
                case -2: refund++; break;
                default: break;
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("createNum", created);
        rsp.addProperty("noDeliverNum", noDeliver);
        rsp.addProperty("deliverNum", delivered);
        rsp.addProperty("refundNum", refund);
        return rsp;
    }

    // ---- fans and follows ----

    /** GetFansListReq / GetConcernListReq -> ...Rsp: the target's fans or follows, newest first, paged. */
    static JsonObject followList(Call call, boolean fans) {
        long target = call.num("targetUserId", 0);
        needUser(target);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("follows")) rows.add(e.getAsJsonObject());
        rows.sort(Comparator.comparingLong((JsonObject f) -> Shop.num(f, "time", 0)).reversed());
        JsonArray users = new JsonArray();
        for (JsonObject f : rows) {
            if (Shop.num(f, fans ? "targetUserId" : "userId") != target) continue;
            JsonObject u = Shop.userById(Shop.num(f, fans ? "userId" : "targetUserId"));
            if (u != null) users.add(viewUser(u, call.user));
        }
        JsonObject rsp = Shop.page(call.data, users, new JsonObject(), "datalist");
        rsp.add("num", rsp.get("pageSize"));
        return rsp;
    }

    // ---- programs and previews ----

    static JsonObject needProgram(long programId) {
        JsonObject p = Shop.find("programs", "programId", programId);
        if (p == null || Shop.num(p, "state", 0) == DELETED) throw Shop.fail(Shop.ERR_NOT_FOUND, "no program " + programId);
        return p;
    }

    static JsonObject viewProgram(JsonObject p, JsonObject caller) {
        JsonObject v = p.deepCopy();
        JsonObject owner = Shop.userById(Shop.num(p, "userId"));
        if (owner != null) v.add("user", viewUser(owner, caller));
        long me = caller == null ? 0 : Shop.num(caller, "userId");
        int takes = 0;
        boolean taken = false;
        for (JsonElement e : Shop.list("subscribes")) {
            JsonObject s = e.getAsJsonObject();
            if (Shop.num(s, "programId") != Shop.num(p, "programId")) continue;
            takes++;
            taken |= Shop.num(s, "takeId") == me;
        }
        v.addProperty("takeNum", takes);
        v.addProperty("isTaked", taken ? 1 : 0);
        if (p.has("prevueTime")) v.addProperty("prevueCountDown", Math.max(0, Shop.num(p, "prevueTime", 0) - Shop.now()));
        if (p.has("productIds")) v.add("productList", LiveCommands.products(p));
        return v;
    }

    /** The user's programs of the states that pass, newest first, as the caller sees them. */
    static JsonArray programsOf(long userId, JsonObject caller, java.util.function.LongPredicate state) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("programs")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.num(p, "userId") == userId && state.test(Shop.num(p, "state", 0))) rows.add(p);
        }
        rows.sort(Comparator.comparingLong((JsonObject p) -> Shop.num(p, "createTime", 0)).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : rows) out.add(viewProgram(p, caller));
        return out;
    }

    /** GetUserProgramListReq -> GetUserProgramListRsp: the target's programs; offline ones only to their owner. */
    static JsonObject programList(Call call) {
        long target = call.num("targetUserId", 0);
        needUser(target);
        boolean own = call.user != null && Shop.num(call.user, "userId") == target;
        JsonArray list = programsOf(target, call.user, s -> s != DELETED && (own || s != OFFLINE));
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "programList");
        rsp.add("num", rsp.get("pageSize"));
        return rsp;
    }

    /**
     * UserOperaProgramStateReq -> BaseResponse: the owner brings a replay online (4), takes it offline (5)
     * or deletes an offline one (6).
     */
    static JsonObject operateProgram(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = needProgram(call.num("programId", 0));
        if (Shop.num(p, "userId") != Shop.num(me, "userId")) throw Shop.fail(Shop.ERR_PARAM, "not your program");
        long now = Shop.num(p, "state", 0);
        long to = call.num("state", 0);
        boolean ok = (to == REPLAY && now == OFFLINE) || (to == OFFLINE && now == REPLAY) || (to == DELETED && now == OFFLINE);
        if (!ok) throw Shop.fail(Shop.ERR_PARAM, "节目状态不允许该操作");
        p.addProperty("state", to);
        return new JsonObject();
    }

    /** ProgramCollectReq -> ProgramCollectRsp: collectType 1 collects the program, 0 removes it. */
    static JsonObject collectProgram(Call call) {
        long me = Shop.num(call.requireUser(), "userId");
        long programId = Shop.num(needProgram(call.num("programId", 0)), "programId");
        JsonArray all = Shop.list("collects");
        JsonObject rsp = new JsonObject();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (Shop.num(c, "userId") == me && Shop.num(c, "programId") == programId) {
                if (call.num("collectType", 1) == 1) {
                    rsp.add("collectId", c.get("collectId"));
                    return rsp;
                }
                all.remove(i);
            }
        }
        if (call.num("collectType", 1) == 1) {
            JsonObject c = new JsonObject();
            c.addProperty("collectId", Shop.nextId("collects", "collectId"));
            c.addProperty("userId", me);
            c.addProperty("programId", programId);
            c.addProperty("time", Shop.now());
            all.add(c);
            rsp.add("collectId", c.get("collectId"));
        }
        return rsp;
    }

    /** GetPrevueListReq -> GetPrevueListRsp: the target's previews (state 1), with the caller's subscriptions. */
    static JsonObject prevueList(Call call) {
        long target = call.num("targetUserId", 0);
        needUser(target);
        JsonObject rsp = Shop.page(call.data, programsOf(target, call.user, s -> s == PARADE), new JsonObject(), "datalist");
        rsp.add("num", rsp.get("pageSize"));
        return rsp;
    }

    /** DeletePrevueReq -> BaseResponse: the owner deletes a preview. */
    static JsonObject deletePrevue(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = needProgram(call.num("programId", 0));
        if (Shop.num(p, "userId") != Shop.num(me, "userId") || Shop.num(p, "state", 0) != PARADE) {
            throw Shop.fail(Shop.ERR_PARAM, "not your preview");
        }
        p.addProperty("state", DELETED);
        return new JsonObject();
    }

    // ---- profile and phone ----

    /** SetUserInfoReq -> SetUserInfoRsp: sets the fields the request holds; intro at most 20 characters. */
    static JsonObject setUserInfo(Call call) {
        JsonObject me = call.requireUser();
        String intro = call.str("intro");
        if (intro != null && intro.codePointCount(0, intro.length()) > 20) throw Shop.fail(Shop.ERR_PARAM, "简介最多20个字");
        for (String f : new String[] {"sex", "intro", "birthday", "area", "address", "headPic", "bgPic", "contact"}) {
            String v = call.str(f);
            if (v == null) continue;
            if (f.equals("headPic") || f.equals("bgPic")) v = QiniuApi.url(v);
            me.addProperty(f, v);
        }
        return new JsonObject();
    }

    /** SetUserNameReq -> SetUserNameRsp: a new nickname, 10001 when another user has it. */
    static JsonObject setUserName(Call call) {
        JsonObject me = call.requireUser();
        String name = call.need("userName").trim();
        if (name.isEmpty() || name.length() > 20) throw Shop.fail(Shop.ERR_PARAM, "昵称长度不合法");
        JsonObject other = Shop.find("users", "userName", name);
        if (other != null && other != me) throw Shop.fail(ERR_USERNAME_EXIST, "昵称已存在");
        me.addProperty("userName", name);
        return new JsonObject();
    }

    static void checkPhoneFree(String phone, JsonObject me) {
        JsonObject other = Shop.find("users", "phoneNum", phone);
        if (other != null && other != me) throw Shop.fail(ERR_PHONE_REGISTERED, "手机号已被绑定");
    }

    /** BindingPhoneReq -> UserInfo: binds a phone (proved by its code) and sets the login password. */
    static JsonObject bindPhone(Call call) {
        JsonObject me = call.requireUser();
        String phone = call.need("phoneNum");
        AccountCommands.checkCode(phone, call.need("code"));
        checkPhoneFree(phone, me);
        me.addProperty("phoneNum", phone);
        me.addProperty("password", call.need("password"));
        return viewUser(me, me);
    }

    /** BindingVerifyReq -> BaseResponse: proves the bound phone before it is changed. */
    static JsonObject verifyBoundPhone(Call call) {
        JsonObject me = call.requireUser();
        String phone = call.need("oldPhoneNum");
        if (!phone.equals(Shop.str(me, "phoneNum"))) throw Shop.fail(Shop.ERR_PARAM, "不是绑定的手机号");
        AccountCommands.checkCode(phone, call.need("oldCode"));
        JsonObject check = new JsonObject();
        check.add("userId", me.get("userId"));
        check.addProperty("phone", phone);
        check.addProperty("time", Shop.now());
        Shop.list("phoneChecks").add(check);
        return new JsonObject();
    }

    /** BindingReliveReq -> UserInfo: unbinds the bound phone, proved by its code. */
    static JsonObject unbindPhone(Call call) {
        JsonObject me = call.requireUser();
        String phone = call.need("phoneNum");
        if (!phone.equals(Shop.str(me, "phoneNum"))) throw Shop.fail(Shop.ERR_PARAM, "不是绑定的手机号");
        AccountCommands.checkCode(phone, call.need("code"));
        me.addProperty("phoneNum", "");
        return viewUser(me, me);
    }

    /** BindingChangeReq -> UserInfo: binds a new phone after the old one was proved (within the hour). */
    static JsonObject changeBoundPhone(Call call) {
        JsonObject me = call.requireUser();
        JsonObject check = null;
        for (JsonElement e : Shop.list("phoneChecks")) {
            JsonObject c = e.getAsJsonObject();
            if (Shop.num(c, "userId") == Shop.num(me, "userId") && Shop.now() - Shop.num(c, "time", 0) < 3600 * 1000L
                    && String.valueOf(Shop.str(c, "phone")).equals(Shop.str(me, "phoneNum"))) check = c;
        }
        if (check == null) throw Shop.fail(Shop.ERR_PARAM, "请先验证原手机号");
        String phone = call.need("newPhoneNum");
        AccountCommands.checkCode(phone, call.need("newCode"));
        checkPhoneFree(phone, me);
        me.addProperty("phoneNum", phone);
        Shop.list("phoneChecks").remove(check);
        return viewUser(me, me);
    }

    /** QueryUserApplyReq -> QueryUserApplyRsp: isApply 1 with the application when the user applied for certification. */
    static JsonObject queryUserApply(Call call) {
        long userId = call.num("userId", call.user == null ? 0 : Shop.num(call.user, "userId"));
        JsonObject auth = Shop.find("anchorAuths", "userId", userId);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("isApply", auth == null ? 0 : 1);
        if (auth != null) {
            JsonObject a = new JsonObject();
            a.addProperty("userId", userId);
            for (String f : new String[] {"phone", "name", "identity", "photo"}) a.add(f, auth.get(f));
            a.addProperty("state", Shop.num(auth, "state", 0));
            rsp.add("applyObject", a);
        }
        return rsp;
    }

    // ---- feedback, seller application, statistics, features ----

    /** FeedbackReq -> FeedbackRsp: keeps the message, the contact and the uploaded pictures. */
    static JsonObject feedback(Call call) {
        String message = call.need("message").trim();
        if (message.isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "message is missing");
        JsonObject f = new JsonObject();
        f.addProperty("id", Shop.nextId("feedbacks", "id"));
        if (call.user != null) f.add("userId", call.user.get("userId"));
        f.addProperty("message", message);
        f.addProperty("contact", call.str("contact"));
        JsonArray pics = new JsonArray();
        if (call.data.has("feedbackPictures") && call.data.get("feedbackPictures").isJsonArray()) {
            for (JsonElement e : call.data.getAsJsonArray("feedbackPictures")) pics.add(QiniuApi.url(e.getAsString()));
        }
        f.add("feedbackPictures", pics);
        f.addProperty("time", Shop.now());
        Shop.list("feedbacks").add(f);
        return new JsonObject();
    }

    /** GetWaterMarkReq -> GetWaterMarkRsp: the watermark picture of the key. */
    static JsonObject watermark(Call call) {
        JsonObject w = Shop.find("watermarks", "key", call.need("key"));
        if (w == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "no watermark");
        JsonObject rsp = new JsonObject();
        rsp.add("icon", w.get("icon"));
        return rsp;
    }

    /** ApplySellerReq -> ApplySellerRsp: keeps the application for review; an ID number serves one user. */
    static JsonObject applySeller(Call call) {
        JsonObject me = call.requireUser();
        String name = call.need("name"), phone = call.need("phone"), identity = call.need("identity");
        String photo = call.need("photo");
        AccountCommands.checkPhone(phone);
        if (!identity.matches("\\d{17}[\\dXx]|\\d{15}")) throw Shop.fail(Shop.ERR_PARAM, "身份证号不合法");
        JsonObject other = Shop.find("sellerApplies", "identity", identity);
        if (other != null && Shop.num(other, "userId") != Shop.num(me, "userId")) throw Shop.fail(Shop.ERR_PARAM, "该身份证已被申请");
        JsonObject a = Shop.find("sellerApplies", "userId", Shop.num(me, "userId"));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", Shop.nextId("sellerApplies", "id"));
            a.add("userId", me.get("userId"));
            Shop.list("sellerApplies").add(a);
        }
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("identity", identity);
        a.addProperty("photo", QiniuApi.url(photo));
        a.addProperty("state", 0);
        a.addProperty("time", Shop.now());
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 1);
        rsp.addProperty("msg", "申请已提交，等待审核");
        return rsp;
    }

    /**
     * BeanBontributeListReq -> BeanBontributeListRsp: the beans given to the anchor, in all (flag 1) or
     * this week (flag 2), one row per giver, the most first.
     */
    static JsonObject beanContributions(Call call) {
        long anchor = call.num("userId", call.user == null ? 0 : Shop.num(call.user, "userId"));
        boolean week = call.num("flag", 1) == 2;
        long since = week ? Shop.now() - WEEK : Long.MIN_VALUE;
        Map<Long, JsonObject> byUser = new HashMap<Long, JsonObject>();
        long total = 0;
        for (JsonElement e : Shop.list("giftRecords")) {
            JsonObject g = e.getAsJsonObject();
            if (Shop.num(g, "anchorId") != anchor || Shop.num(g, "createTime", 0) < since) continue;
            long beans = Shop.num(g, "totalBean", 0);
            total += beans;
            JsonObject row = byUser.get(Shop.num(g, "userId"));
            if (row == null) {
                row = g.deepCopy();
                row.addProperty("totalBean", 0);
                JsonObject giver = Shop.userById(Shop.num(g, "userId"));
                if (giver != null) row.add("userInfo", viewUser(giver, call.user));
                byUser.put(Shop.num(g, "userId"), row);
            }
            row.addProperty("totalBean", Shop.num(row, "totalBean", 0) + beans);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>(byUser.values());
        rows.sort(Comparator.comparingLong((JsonObject r) -> Shop.num(r, "totalBean", 0)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) list.add(r);
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "infoList");
        rsp.add("num", rsp.get("pageSize"));
        rsp.addProperty("beanTotal", total);
        return rsp;
    }

    /** BaseRequest -> FeaturesConfigRsp: the shopping aide's setup message. */
    static JsonObject featuresConfig(Call call) {
        JsonArray all = Shop.list("features");
        if (all.size() == 0) throw Shop.fail(Shop.ERR_NOT_FOUND, "no features config");
        return all.get(0).getAsJsonObject().deepCopy();
    }

    // ---- store management ----

    static JsonObject needOwnProduct(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = Shop.find("products", "productId", call.num("productId", 0));
        if (p == null || Shop.num(p, "productState", ON_SALE) == PRODUCT_DELETED) throw Shop.fail(Shop.ERR_NOT_FOUND, "no product");
        if (Shop.num(p, "ownerId") != Shop.num(me, "userId")) throw Shop.fail(Shop.ERR_PARAM, "not your product");
        return p;
    }

    static JsonObject viewProduct(JsonObject p, JsonObject caller) {
        JsonObject v = p.deepCopy();
        JsonObject owner = Shop.userById(Shop.num(p, "ownerId"));
        if (owner != null) {
            JsonObject u = viewUser(owner, caller);
            v.add("user", u);
            v.add("sellerInfo", u);
        }
        for (String f : new String[] {"price", "marketPrice"}) {
            if (p.has(f)) v.addProperty(f, String.valueOf(p.get(f).getAsDouble()));
        }
        return v;
    }

    /**
     * GetProductListReq(V2/V3) -> GetProductListRsp: the target's products in the state asked (1 on sale,
     * 2 off the shelf; isGetALL 1 both), own or resold (isAgent), by sort: 1/5 newest or oldest first,
     * 2/6 most or least sold, 3/4 dearest or cheapest.
     */
    static JsonObject productList(Call call) {
        long target = call.num("targetUserId", 0);
        if (target == 0) target = call.num("userId", call.user == null ? 0 : Shop.num(call.user, "userId"));
        needUser(target);
        long state = call.num("productState", ON_SALE);
        // every state only for one's own products (isGetALL)
        boolean all = call.num("isGetALL", 0) == 1 && call.user != null && Shop.num(call.user, "userId") == target;
        String agent = call.str("isAgent");
        boolean wantAgent = "1".equals(agent) || "true".equals(agent);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            long s = Shop.num(p, "productState", ON_SALE);
            if (Shop.num(p, "ownerId") != target || s == PRODUCT_DELETED) continue;
            if (!all && state != 0 && s != state) continue;
            if (agent != null && (Shop.num(p, "isAgent", 0) == 1) != wantAgent) continue;
            rows.add(p);
        }
        long sort = call.num("sort", 1);
        Comparator<JsonObject> order = sort == 2 || sort == 6
                ? Comparator.comparingLong((JsonObject p) -> Shop.num(p, "temSales", 0))
                : sort == 3 || sort == 4 ? Comparator.comparingDouble((JsonObject p) -> p.get("price").getAsDouble())
                : Comparator.comparingLong((JsonObject p) -> Shop.num(p, "createTime", 0));
        rows.sort(sort == 4 || sort == 5 || sort == 6 ? order : order.reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : rows) list.add(viewProduct(p, call.user));
        JsonObject rsp = Shop.page(call.data, list, new JsonObject(), "products");
        rsp.add("num", rsp.get("pageSize"));
        return rsp;
    }

    /** Title, prices (0.01 to 500000), stock (1 to 49999), ship-from place and pictures, as the add screen checks them. */
    static void fillProduct(JsonObject p, Call call) {
        String title = call.need("title").trim();
        double price, market;
        try {
            price = Double.parseDouble(call.need("price"));
            market = call.str("marketPrice") == null || call.str("marketPrice").isEmpty() ? price : Double.parseDouble(call.str("marketPrice"));
        } catch (NumberFormatException e) {
            throw Shop.fail(Shop.ERR_PARAM, "price is not a number");
        }
        long stock = call.num("stock", 0);
        if (price < 0.01 || price > 500000 || market > 500000) throw Shop.fail(Shop.ERR_PARAM, "价格不合法");
        if (stock < 1 || stock >= 50000) throw Shop.fail(Shop.ERR_PARAM, "库存不合法");
        JsonArray pics = new JsonArray();
        if (call.data.has("pictures") && call.data.get("pictures").isJsonArray()) {
            for (JsonElement e : call.data.getAsJsonArray("pictures")) pics.add(QiniuApi.url(e.getAsString()));
        }
        if (pics.size() == 0) throw Shop.fail(Shop.ERR_PARAM, "pictures is missing");
        p.addProperty("title", title);
        p.addProperty("price", price);
        p.addProperty("marketPrice", market);
        p.addProperty("stock", stock);
        p.addProperty("desc", call.str("desc"));
        p.addProperty("shipped", call.need("shipped"));
        p.add("pictures", pics);
    }

    /** AddProductReq -> AddProductRsp: a new product of the caller, on sale. */
    static JsonObject addProduct(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = new JsonObject();
        p.addProperty("productId", Shop.nextId("products", "productId"));
        p.add("ownerId", me.get("userId"));
        fillProduct(p, call);
        p.addProperty("temSales", 0);
        p.addProperty("productState", ON_SALE);
        p.addProperty("isPost", 1);
        p.addProperty("isAgent", 0);
        p.addProperty("createTime", Shop.now());
        Shop.list("products").add(p);
        JsonObject rsp = new JsonObject();
        JsonObject v = viewProduct(p, me);
        rsp.add("product", v);
        rsp.add("productInfo", v);
        return rsp;
    }

    /** EditProductReqV2 -> EditProductRspV2: the owner's changes. */
    static JsonObject editProduct(Call call) {
        JsonObject p = needOwnProduct(call);
        fillProduct(p, call);
        JsonObject rsp = new JsonObject();
        rsp.add("data", viewProduct(p, call.user));
        return rsp;
    }

    /** ChangeProductStateReq -> ChangeProductStateRsp: op 1 puts it on sale, 2 takes it off the shelf. */
    static JsonObject changeProductState(Call call) {
        JsonObject p = needOwnProduct(call);
        long op = call.num("op", 0);
        if (op != ON_SALE && op != SOLD_OUT) throw Shop.fail(Shop.ERR_PARAM, "op must be 1 or 2");
        p.addProperty("productState", op);
        return new JsonObject();
    }

    /** DeleteProductReqV2 -> BaseResponse: the owner deletes the product. */
    static JsonObject deleteProduct(Call call) {
        needOwnProduct(call).addProperty("productState", PRODUCT_DELETED);
        return new JsonObject();
    }
}
