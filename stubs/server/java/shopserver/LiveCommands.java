// Stands in for the shop's server: live rooms and programs (start, enter, comments, products, mutes), gifts and 格豆
// beans, and red packets, with the IM notices the server sends into a live room's chat group.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;

/**
 * Collections: "liveRooms" {roomId, userId, roomNo, roomGroupId, state 0 unused/1 living/2 prevue, programId,
 * recommendPic, recommendUrl}; programs get groupId, pushUrl, videoList, liveType, productIds; "liveComments",
 * "liveMutes" {programId, userId}, "liveWatchers" {programId, userId}, "liveShownProducts";
 * "virtualGifts", "beanPrices", "beans" {userId, beanNum}, "beanRecharges", "giftRecords" (as the user centre
 * keeps them); "redPackets" (state 0 new, 1 paid and queued, 2 handed out), "redPacketGrabs"; "livePayments"
 * (WeChat or Alipay payments of red packets and bean recharges, paid only when notifyPaid is called).
 * Wallets are the wallet commands' "wallets".
 */
class LiveCommands {
    static final int ERR_BEANS = 52000;
    static final int ERR_BALANCE = 9;
    static final int ERR_NO_PUSH_PROGRAM = 20001;
    private static final Random RANDOM = new Random();

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/get_tls_sign", LiveCommands::tlsSign);
        m.put("/program_room_details", LiveCommands::roomDetails);
        m.put("/create_program", LiveCommands::createProgram);
        m.put("/update_prevue", LiveCommands::updatePrevue);
        m.put("/start_prevue_v4", LiveCommands::startPrevue);
        m.put("/start_cidicon_live", LiveCommands::startCidicon);
        m.put("/get_lvb_config", LiveCommands::lvbConfig);
        m.put("/send_heart_beat", LiveCommands::heartBeat);
        m.put("/enter_live_program", LiveCommands::enter);
        m.put("/exit_live_program", LiveCommands::exit);
        m.put("/get_member_and_parise", LiveCommands::memberAndPraise);
        m.put("/get_program_comment", LiveCommands::comments);
        m.put("/send_program_comment", LiveCommands::sendComment);
        m.put("/get_except_program", LiveCommands::exceptProducts);
        m.put("/add_product_to_progrm", LiveCommands::addProductToProgram);
        m.put("/save_product_time", LiveCommands::saveProductTime);
        m.put("/get_order_info", LiveCommands::orderInfo);
        m.put("/update_recommend", LiveCommands::updateRecommend);
        m.put("/forbid_comment", LiveCommands::forbid);
        m.put("/check_user_forbidcomment", LiveCommands::checkForbid);
        m.put("/gift_list", LiveCommands::giftList);
        m.put("/reward_girf", LiveCommands::reward);
        m.put("/bean_price_list", LiveCommands::beanPrices);
        m.put("/bean_recharge", LiveCommands::beanRecharge);
        m.put("/wallet_gogal_bean", c -> walletPay(c, "beanRecharges"));
        m.put("/wxpay_gogal_bean", c -> outsidePay(c, "beanRecharges", 1));
        m.put("/alipay_gogal_bean", c -> outsidePay(c, "beanRecharges", 2));
        m.put("/reward_record_list", LiveCommands::rewardRecords);
        m.put("/recharge_record_list", LiveCommands::rechargeRecords);
        m.put("/recharge_details", LiveCommands::rechargeDetails);
        m.put("/reward_details", LiveCommands::rewardDetails);
        m.put("/award_details", LiveCommands::awardDetails);
        m.put("/red_packet_entrance_state", LiveCommands::redPacketEntrance);
        m.put("/send_red_packet", LiveCommands::sendRedPacket);
        m.put("/pay_red_packet_wallet", c -> walletPay(c, "redPackets"));
        m.put("/pay_red_packet_wechat", c -> outsidePay(c, "redPackets", 1));
        m.put("/pay_red_packet_alipay", c -> outsidePay(c, "redPackets", 2));
        m.put("/get_wait_red_packet_list", LiveCommands::redPacketQueue);
        m.put("/get_red_packet_ranking", LiveCommands::sendRanking);
        m.put("/get_red_packet_ranking_luck", LiveCommands::luckRanking);
        m.put("/get_red_packet", LiveCommands::grab);
        m.put("/get_red_packet_list", LiveCommands::grabList);
    }

    // ---- helpers ----

    static List<JsonObject> all(String collection) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list(collection)) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject userView(long userId) {
        JsonObject u = Shop.publicUser(Shop.userById(userId));
        return u == null ? new JsonObject() : u;
    }

    static JsonObject program(long programId) {
        JsonObject p = Shop.find("programs", "programId", programId);
        if (p == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "节目不存在");
        return p;
    }

    /** A program as the app reads it: with its owner and its products (UserCommands.viewProgram). */
    static JsonObject programView(JsonObject p) {
        JsonObject v = UserCommands.viewProgram(p, null);
        if (!v.has("tags")) v.add("tags", new JsonArray());
        return v;
    }

    /** The products a program shows (its productIds). */
    static JsonArray products(JsonObject p) {
        JsonArray products = new JsonArray();
        for (long id : ids(p, "productIds")) {
            JsonObject product = Shop.find("products", "productId", id);
            if (product != null) products.add(product.deepCopy());
        }
        return products;
    }

    static JsonObject room(long userId) {
        JsonObject r = Shop.find("liveRooms", "userId", userId);
        if (r == null) {
            r = new JsonObject();
            long id = Shop.nextId("liveRooms", "roomId");
            r.addProperty("roomId", id);
            r.addProperty("userId", userId);
            r.addProperty("roomNo", String.valueOf(100000 + id));
            r.addProperty("roomGroupId", "room-" + userId);
            r.addProperty("state", 0);
            r.addProperty("createTime", Shop.now());
            for (JsonObject p : all("programs")) {
                if (Shop.num(p, "userId", 0) == userId && Shop.num(p, "state", 0) == HomeCommands.ONLINE && Shop.str(p, "groupId") != null) {
                    r.addProperty("roomGroupId", Shop.str(p, "groupId"));
                    r.addProperty("state", 1);
                    r.addProperty("programId", Shop.num(p, "programId", 0));
                }
            }
            Shop.list("liveRooms").add(r);
        }
        return r;
    }

    static JsonObject roomView(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.add("userInfo", userView(Shop.num(r, "userId", 0)));
        JsonObject p = Shop.find("programs", "programId", Shop.num(r, "programId", 0));
        if (p != null) v.add("programInfo", programView(p));
        return v;
    }

    static long[] ids(JsonObject data, String field) {
        if (data == null || !data.has(field) || !data.get(field).isJsonArray()) return new long[0];
        JsonArray a = data.getAsJsonArray(field);
        long[] out = new long[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsLong();
        return out;
    }

    static JsonArray idArray(long[] ids) {
        JsonArray a = new JsonArray();
        for (long id : ids) a.add(id);
        return a;
    }

    /** Sets title, cover, tags and products of a program from a start or edit request. */
    static void describe(JsonObject p, Call call) {
        if (call.str("title") != null) p.addProperty("title", call.str("title"));
        String cover = call.str("coverPic");
        if (cover != null && !cover.isEmpty()) p.addProperty("coverPic", QiniuApi.url(cover));
        if (call.data.has("liveType")) p.addProperty("liveType", call.num("liveType", 0));
        if (call.data.has("tags") && call.data.get("tags").isJsonArray()) p.add("tags", call.data.getAsJsonArray("tags").deepCopy());
        if (call.data.has("refProducts")) p.add("productIds", idArray(ids(call.data, "refProducts")));
    }

    /** Puts a program on the air in the user's room, with its push and play addresses. */
    static JsonObject goLive(JsonObject user, JsonObject p, String groupId, int pushStreamType) {
        long id = Shop.num(p, "programId", 0);
        JsonObject r = room(Shop.uid(user));
        if (groupId == null || groupId.isEmpty()) groupId = Shop.str(r, "roomGroupId");
        p.addProperty("groupId", groupId);
        p.addProperty("state", HomeCommands.ONLINE);
        p.addProperty("pushStreamType", pushStreamType);
        if (Shop.str(p, "pushUrl") == null) p.addProperty("pushUrl", "rtmp://push.test-shop.example/live/" + id);
        JsonArray videos = new JsonArray();
        JsonObject video = new JsonObject();
        video.addProperty("playUrl", "rtmp://live.test-shop.example/live/" + id);
        videos.add(video);
        p.add("videoList", videos);
        r.addProperty("state", 1);
        r.addProperty("programId", id);
        r.addProperty("roomGroupId", groupId);
        JsonObject rsp = new JsonObject();
        rsp.add("programInfo", programView(p));
        rsp.add("programRoom", roomView(r));
        rsp.addProperty("pushUrl", Shop.str(p, "pushUrl"));
        rsp.addProperty("livePlatform", 0);
        return rsp;
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    // ---- IM notices into a live room's group ----

    private static TIMManager sNotifier;

    /** The server's own IM session, which posts the notices into the rooms' groups. */
    static synchronized TIMManager notifier() {
        if (sNotifier == null) {
            sNotifier = new TIMManager();
            sNotifier.init(null);
            TIMUser admin = new TIMUser();
            admin.setIdentifier("shop-admin");
            sNotifier.login(1400003638, admin, "shop-admin-sig", null);
        }
        return sNotifier;
    }

    static void sendToGroup(String groupId, TIMMessage msg) {
        if (groupId == null || groupId.isEmpty()) return;
        notifier().getConversation(TIMConversationType.Group, groupId).sendMessage(msg, null);
    }

    /** A CustomerMsg of the type with the data. */
    static void customNotice(String groupId, int type, JsonObject data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("userId", 0);
        msg.addProperty("name", "");
        msg.addProperty("url", "");
        msg.addProperty("type", type);
        msg.add("data", data);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(msg.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        sendToGroup(groupId, m);
    }

    /** A TextMsg of the type (the red packet notices, 4 to 9) from the user, with the data. */
    static void textNotice(String groupId, JsonObject user, int type, String text, JsonObject data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("userId", Shop.uid(user));
        msg.addProperty("name", Shop.str(user, "userName"));
        msg.addProperty("url", Shop.str(user, "headPic"));
        msg.addProperty("type", type);
        msg.addProperty("txt", text);
        msg.add("data", data);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg.toString());
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        sendToGroup(groupId, m);
    }

    // ---- account ----

    /** GetTlsSignReq -> GetTlsSignRsp: the user's IM signature (made on the first ask). */
    static JsonObject tlsSign(Call call) {
        JsonObject user = call.requireUser();
        if (Shop.str(user, "tlsSig") == null) user.addProperty("tlsSig", UUID.randomUUID().toString().replace("-", ""));
        JsonObject rsp = new JsonObject();
        rsp.add("tlsSig", user.get("tlsSig"));
        return rsp;
    }

    // ---- starting a live ----

    /** GetProgramRoomDetailsReq -> GetProgramRoomDetailsRsp: the user's (or the room id's) live room. */
    static JsonObject roomDetails(Call call) {
        JsonObject r;
        if (call.num("roomId", 0) > 0) {
            r = Shop.find("liveRooms", "roomId", call.num("roomId", 0));
            if (r == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "直播间不存在");
        } else {
            long userId = call.num("userId", 0);
            if (userId == 0 || Shop.userById(userId) == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "直播间不存在");
            r = room(userId);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("programRoom", roomView(r));
        ReplayCommands.prevue(rsp.getAsJsonObject("programRoom"), call.user);
        return rsp;
    }

    /** CreateProgramReq -> CreateProgramRsp: a new live program of the user, on the air at once. */
    static JsonObject createProgram(Call call) {
        JsonObject user = call.requireUser();
        if (call.str("title") == null || call.str("title").trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "标题不能少");
        if (call.num("liveType", 0) == 0 && !hasTag(call.data)) throw Shop.fail(Shop.ERR_PARAM, "请选择分类");
        JsonObject p = new JsonObject();
        p.addProperty("programId", Shop.nextId("programs", "programId"));
        p.add("userId", user.get("userId"));
        p.addProperty("programType", 1);
        p.addProperty("coverPic", "");
        describe(p, call);
        p.addProperty("location", call.str("location"));
        p.addProperty("playNum", 0);
        p.addProperty("praiseNum", 0);
        p.addProperty("createTime", Shop.now());
        Shop.list("programs").add(p);
        return goLive(user, p, call.str("groupId"), (int) call.num("pushStreamType", 0));
    }

    static boolean hasTag(JsonObject data) {
        if (!data.has("tags") || !data.get("tags").isJsonArray()) return false;
        for (JsonElement e : data.getAsJsonArray("tags")) if (!e.isJsonNull() && !e.getAsString().isEmpty()) return true;
        return false;
    }

    /** The caller's own program of the request. */
    static JsonObject ownProgram(Call call) {
        JsonObject user = call.requireUser();
        JsonObject p = program(call.num("programId", 0));
        if (Shop.num(p, "userId", 0) != Shop.uid(user)) throw Shop.fail(Shop.ERR_PARAM, "不是您的节目");
        return p;
    }

    /** UpdatePrevueReq -> BaseResponse: edits the user's preview before it goes live. */
    static JsonObject updatePrevue(Call call) {
        JsonObject p = ownProgram(call);
        if (Shop.num(p, "state", 0) != HomeCommands.PARADE) throw Shop.fail(Shop.ERR_PARAM, "预告已开播或已结束");
        describe(p, call);
        return ok();
    }

    /** PrevueStartReq -> PrevueStartRsp: the user's preview goes on the air. */
    static JsonObject startPrevue(Call call) {
        JsonObject p = ownProgram(call);
        if (Shop.num(p, "state", 0) != HomeCommands.PARADE) throw Shop.fail(Shop.ERR_PARAM, "预告已开播或已结束");
        return goLive(call.user, p, call.str("groupId"), 0);
    }

    /** CidiconLiveReq -> CidiconLiveRsp: a program pushed from an outside encoder to its push address. */
    static JsonObject startCidicon(Call call) {
        JsonObject user = call.requireUser();
        JsonObject p = Shop.find("programs", "programId", call.num("programId", 0));
        if (p == null || Shop.num(p, "userId", 0) != Shop.uid(user) || call.str("pushUrl") == null || call.str("pushUrl").isEmpty())
            throw Shop.fail(ERR_NO_PUSH_PROGRAM, "节目不存在，请配置推流地址");
        describe(p, call);
        p.addProperty("pushUrl", call.str("pushUrl"));
        return goLive(user, p, null, 1);
    }

    /** BaseRequest -> LvbConfigRsp: the push settings (video size, frame rate, bit rate). */
    static JsonObject lvbConfig(Call call) {
        JsonArray list = new JsonArray();
        int[][] sizes = {{640, 360, 600000}, {480, 270, 400000}};
        for (int[] s : sizes) {
            JsonObject c = new JsonObject();
            c.addProperty("width", s[0]);
            c.addProperty("height", s[1]);
            c.addProperty("fps", 15);
            c.addProperty("bitrate", s[2]);
            c.addProperty("avc", 1);
            c.addProperty("networkType", "wifi");
            c.addProperty("phoneType", "android");
            list.add(c);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("data", list);
        return rsp;
    }

    // ---- in the room ----

    static int watchers(long programId) {
        int n = 0;
        for (JsonObject w : all("liveWatchers")) if (Shop.num(w, "programId", 0) == programId) n++;
        return n;
    }

    static JsonObject counts(JsonObject p, JsonObject rsp) {
        rsp.addProperty("playNum", Shop.num(p, "playNum", 0));
        rsp.addProperty("memberNum", watchers(Shop.num(p, "programId", 0)));
        rsp.addProperty("praiseNum", Shop.num(p, "praiseNum", 0));
        return rsp;
    }

    /** SendHeartBeatReq -> SendHeartBeatRsp: the host is still on the air; the room's figures. */
    static JsonObject heartBeat(Call call) {
        JsonObject p = ownProgram(call);
        if (Shop.num(p, "state", 0) != HomeCommands.ONLINE) throw Shop.fail(Shop.ERR_PARAM, "直播已结束");
        p.addProperty("heartBeat", Shop.now());
        return counts(p, new JsonObject());
    }

    /** EnterLiveProgramReq -> EnterLiveProgramRsp: one more play; a viewer joins the members. */
    static JsonObject enter(Call call) {
        JsonObject p = program(call.num("programId", 0));
        long id = Shop.num(p, "programId", 0);
        if (call.num("isAnchor", 0) == 0) {
            p.addProperty("playNum", Shop.num(p, "playNum", 0) + 1);
            if (call.user != null && watcher(id, Shop.uid(call.user)) == null) {
                JsonObject w = new JsonObject();
                w.addProperty("programId", id);
                w.add("userId", call.user.get("userId"));
                Shop.list("liveWatchers").add(w);
            }
        }
        JsonObject rsp = counts(p, new JsonObject());
        rsp.addProperty("duraton", (Shop.now() - Shop.num(p, "createTime", Shop.now())) / 1000);
        return rsp;
    }

    static JsonObject watcher(long programId, long userId) {
        for (JsonObject w : all("liveWatchers"))
            if (Shop.num(w, "programId", 0) == programId && Shop.num(w, "userId", 0) == userId) return w;
        return null;
    }

    /** ExitLiveProgramReq -> ExitLiveProgramRsp: a viewer leaves; the host's exit ends the live (a replay). */
    static JsonObject exit(Call call) {
        JsonObject p = program(call.num("programId", 0));
        long id = Shop.num(p, "programId", 0);
        if (call.num("isAnchor", 0) == 1) {
            JsonObject user = call.requireUser();
            if (Shop.num(p, "userId", 0) != Shop.uid(user)) throw Shop.fail(Shop.ERR_PARAM, "不是您的节目");
            p.addProperty("state", HomeCommands.REPLAY);
            JsonObject r = room(Shop.uid(user));
            r.addProperty("state", 0);
            JsonArray left = new JsonArray();
            for (JsonObject w : all("liveWatchers")) if (Shop.num(w, "programId", 0) != id) left.add(w);
            Shop.data().add("liveWatchers", left);
        } else if (call.user != null) {
            Shop.list("liveWatchers").remove(watcher(id, Shop.uid(call.user)));
        }
        return ok();
    }

    /** GetMemberPraReq -> GetMemberPraRsp. */
    static JsonObject memberAndPraise(Call call) {
        JsonObject p = program(call.num("programId", 0));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("memberNum", watchers(Shop.num(p, "programId", 0)));
        rsp.addProperty("praiseNum", Shop.num(p, "praiseNum", 0));
        return rsp;
    }

    static JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.add("user", userView(Shop.num(c, "userId", 0)));
        return v;
    }

    /** GetProgramCommentReq -> GetProgramCommentRsp: a page of the program's comments, newest first. */
    static JsonObject comments(Call call) {
        long id = program(call.num("programId", 0)).get("programId").getAsLong();
        long type = call.num("type", 0); // 1 the live's chat, 2 comments on its replay or video, 0 both
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : all("liveComments"))
            if (Shop.num(c, "programId", 0) == id && (type == 0 || Shop.num(c, "type", 1) == type)) list.add(0, commentView(c));
        return Shop.page(call.data, Shop.array(list), new JsonObject(), "commentList");
    }

    static boolean muted(long programId, long userId) {
        for (JsonObject m : all("liveMutes"))
            if (Shop.num(m, "programId", 0) == programId && Shop.num(m, "userId", 0) == userId) return true;
        return false;
    }

    /** SendProgramCommentReq -> SendProgramCommentRsp: a comment (or a gift note, messageType 1) of the user. */
    static JsonObject sendComment(Call call) {
        JsonObject user = call.requireUser();
        JsonObject p = program(call.num("programId", 0));
        long id = Shop.num(p, "programId", 0);
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "评论内容不能为空");
        if (muted(id, Shop.uid(user))) throw Shop.fail(Shop.ERR_PARAM, "您已经被主播禁言");
        JsonObject c = new JsonObject();
        c.addProperty("commentId", Shop.nextId("liveComments", "commentId"));
        c.addProperty("programId", id);
        c.add("userId", user.get("userId"));
        c.addProperty("content", content);
        c.addProperty("messageType", call.num("messageType", 0));
        c.addProperty("productName", call.str("productName"));
        c.addProperty("productCount", call.num("productCount", 0));
        c.addProperty("pointTime", call.num("pointTime", 0));
        c.addProperty("createTime", Shop.now());
        c.addProperty("type", Shop.num(p, "state", 0) == HomeCommands.ONLINE ? 1 : 2);
        Shop.list("liveComments").add(c);
        p.addProperty("commentNum", Shop.num(p, "commentNum", 0) + 1);
        JsonObject rsp = new JsonObject();
        rsp.add("comment", commentView(c));
        return rsp;
    }

    /** GetExceptProductListReq -> GetExceptProductListRsp: the host's products on sale that the program lacks. */
    static JsonObject exceptProducts(Call call) {
        JsonObject p = ownProgram(call);
        List<Long> in = new ArrayList<Long>();
        for (long id : ids(p, "productIds")) in.add(id);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject product : all("products")) {
            if (Shop.num(product, "ownerId", 0) == Shop.num(p, "userId", 0) && GoodsCommands.onSale(product)
                    && !in.contains(Shop.num(product, "productId", 0))) list.add(product.deepCopy());
        }
        return Shop.page(call.data, Shop.array(list), new JsonObject(), "products");
    }

    /** AddProductToProgramReq -> AddProductToProgramRsp: the host shows one more of their products in the live. */
    static JsonObject addProductToProgram(Call call) {
        JsonObject p = ownProgram(call);
        JsonObject product = Shop.find("products", "productId", call.num("productId", 0));
        if (product == null || Shop.num(product, "ownerId", 0) != Shop.num(p, "userId", 0)) throw Shop.fail(Shop.ERR_NOT_FOUND, "商品不存在");
        long[] old = ids(p, "productIds");
        for (long id : old) if (id == Shop.num(product, "productId", 0)) return ok();
        JsonArray ids = idArray(old);
        ids.add(Shop.num(product, "productId", 0));
        p.add("productIds", ids);
        return ok();
    }

    /** SaveProgramRTimeProductReq -> BaseResponse: when in the live the host showed a product. */
    static JsonObject saveProductTime(Call call) {
        JsonObject p = ownProgram(call);
        JsonObject s = new JsonObject();
        s.add("programId", p.get("programId"));
        s.addProperty("productId", call.num("productId", 0));
        s.addProperty("time", call.num("time", 0));
        Shop.list("liveShownProducts").add(s);
        return ok();
    }

    /**
     * GetProductOrderNumReq -> GetProductOrderNumRsp: the orders placed in the live (orderType 0 goods, 1 gifts),
     * one row per line, with the pieces they hold in all (productTotal and productSubTotal).
     */
    static JsonObject orderInfo(Call call) {
        long id = program(call.num("programId", 0)).get("programId").getAsLong();
        long type = call.num("orderType", 0);
        long pieces = 0;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : all("orders")) {
            if (Shop.num(o, "programId", 0) != id || Shop.num(o, "orderType", 0) != type || Shop.num(o, "status", 0) < 2) continue;
            JsonObject buyer = Shop.userById(Shop.num(o, "buyUserId", 0));
            if (o.has("lines")) {
                for (JsonElement e : o.getAsJsonArray("lines")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("productTitle", Shop.str(e.getAsJsonObject(), "productTitle"));
                    r.addProperty("productNum", Shop.num(e.getAsJsonObject(), "buyCount", 1));
                    r.addProperty("buyUserName", Shop.str(buyer, "userName"));
                    list.add(0, r);
                    pieces += r.get("productNum").getAsLong();
                }
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("productTotal", pieces);
        rsp.addProperty("productSubTotal", pieces);
        return Shop.page(call.data, Shop.array(list), rsp, "orderList");
    }

    /** UpdateRecommendReq -> BaseResponse: the host's ad in the room (type 3 deletes it), told to the room. */
    static JsonObject updateRecommend(Call call) {
        JsonObject user = call.requireUser();
        JsonObject r = room(Shop.uid(user));
        if (call.num("recommendType", 0) == 3) {
            r.remove("recommendPic");
            r.remove("recommendUrl");
            customNotice(Shop.str(r, "roomGroupId"), 14, new JsonObject());
        } else {
            String pic = call.str("recommendPic");
            if (pic == null || pic.isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "请先上传广告图片");
            r.addProperty("recommendPic", pic);
            if (call.str("recommendUrl") != null) r.addProperty("recommendUrl", call.str("recommendUrl"));
            else r.remove("recommendUrl");
            r.addProperty("recommendType", String.valueOf(call.num("recommendType", 1)));
            customNotice(Shop.str(r, "roomGroupId"), 13, call.data.deepCopy());
        }
        return ok();
    }

    /**
     * ForbidCommentReq -> ForbidCommentRsp: the host mutes (type 0) or unmutes (any other type) a viewer of the
     * live; the app's user card sends 0 to mute and 1 to unmute.
     */
    static JsonObject forbid(Call call) {
        JsonObject p = ownProgram(call);
        long id = Shop.num(p, "programId", 0), userId = call.num("userId", 0);
        if (Shop.userById(userId) == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "用户不存在");
        JsonArray left = new JsonArray();
        for (JsonObject m : all("liveMutes"))
            if (Shop.num(m, "programId", 0) != id || Shop.num(m, "userId", 0) != userId) left.add(m);
        if (call.num("type", 0) == 0) {
            JsonObject m = new JsonObject();
            m.addProperty("programId", id);
            m.addProperty("userId", userId);
            left.add(m);
        }
        Shop.data().add("liveMutes", left);
        return ok();
    }

    /**
     * CheckUserForbidCommentReq -> CheckUserForbidCommentRsp: isForbid 1 when the user may comment, 2 when muted
     * (the app's screens read 1 as free to talk and offer "禁言" for it).
     */
    static JsonObject checkForbid(Call call) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("isForbid", muted(call.num("programId", 0), call.num("userId", 0)) ? 2 : 1);
        return rsp;
    }

    // ---- gifts and beans ----

    static JsonObject beanAccount(long userId) {
        JsonObject b = Shop.find("beans", "userId", userId);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("userId", userId);
            b.addProperty("beanNum", 0);
            Shop.list("beans").add(b);
        }
        return b;
    }

    /** BaseRequest -> GetGiftListRsp: the gifts on offer and the user's beans (tradeNum). */
    static JsonObject giftList(Call call) {
        List<JsonObject> gifts = new ArrayList<JsonObject>();
        for (JsonObject g : all("virtualGifts")) if (Shop.num(g, "state", 0) == 0) gifts.add(g.deepCopy());
        gifts.sort(Comparator.comparingLong(g -> Shop.num(g, "sort", 0)));
        JsonObject rsp = new JsonObject();
        rsp.add("virtualGiftList", Shop.array(gifts));
        rsp.addProperty("tradeNum", call.user == null ? 0 : Shop.num(beanAccount(Shop.uid(call.user)), "beanNum", 0));
        return rsp;
    }

    /** RewardGirfReq -> RewardGirfRsp: the viewer gives the host gifts for beans (52000 when short). */
    static JsonObject reward(Call call) {
        JsonObject user = call.requireUser();
        JsonObject gift = Shop.find("virtualGifts", "giftId", call.num("giftId", 0));
        if (gift == null || Shop.num(gift, "state", 0) != 0) throw Shop.fail(Shop.ERR_NOT_FOUND, "礼物不存在");
        long num = call.num("giftNum", 1);
        if (num <= 0) throw Shop.fail(Shop.ERR_PARAM, "礼物数量错误");
        JsonObject p = program(call.num("programId", 0));
        long cost = Shop.num(gift, "giftPrice", 0) * num;
        JsonObject account = beanAccount(Shop.uid(user));
        if (Shop.num(account, "beanNum", 0) < cost) throw Shop.fail(ERR_BEANS, "格豆不足");
        account.addProperty("beanNum", Shop.num(account, "beanNum", 0) - cost);
        JsonObject r = new JsonObject();
        r.addProperty("vgrId", Shop.nextId("giftRecords", "vgrId"));
        r.addProperty("anchorId", Shop.num(p, "userId", 0));
        r.add("userId", user.get("userId"));
        r.add("programId", p.get("programId"));
        r.add("giftId", gift.get("giftId"));
        r.add("giftName", gift.get("giftName"));
        r.addProperty("giftNum", num);
        r.addProperty("totalBean", cost);
        r.addProperty("state", 1);
        r.addProperty("createTime", Shop.now());
        Shop.list("giftRecords").add(r);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("giftNum", num);
        rsp.addProperty("balanceBean", Shop.num(account, "beanNum", 0));
        return rsp;
    }

    /** BaseRequest -> BeanPriceListRsp. */
    static JsonObject beanPrices(Call call) {
        JsonObject rsp = new JsonObject();
        rsp.add("beanPriceList", Shop.array(all("beanPrices")));
        return rsp;
    }

    /** CreateBeanRechargeReq -> CreateBeanRechargeRsp: an unpaid order for a bean package. */
    static JsonObject beanRecharge(Call call) {
        JsonObject user = call.requireUser();
        JsonObject price = Shop.find("beanPrices", "bpId", call.num("bpId", 0));
        if (price == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "请选择充值金额");
        JsonObject r = new JsonObject();
        r.addProperty("gbrId", Shop.nextId("beanRecharges", "gbrId"));
        r.addProperty("sn", "B" + Shop.now() + RANDOM.nextInt(1000));
        r.add("userId", user.get("userId"));
        r.add("beanNum", price.get("beanNum"));
        r.add("totalPrice", price.get("price"));
        r.addProperty("state", 0);
        r.addProperty("payMode", 0);
        r.addProperty("createTime", Shop.now());
        Shop.list("beanRecharges").add(r);
        JsonObject rsp = new JsonObject();
        rsp.add("gogalBeanRecharge", r.deepCopy());
        return rsp;
    }

    static double amount(String collection, JsonObject order) {
        return order.get("redPackets".equals(collection) ? "totalMoney" : "totalPrice").getAsDouble();
    }

    /** The caller's unpaid order (bean recharge or red packet) of the number. */
    static JsonObject unpaid(Call call, String collection) {
        JsonObject user = call.requireUser();
        String sn = call.need("orderSn");
        JsonObject o = Shop.find(collection, "sn", sn);
        if (o == null || Shop.num(o, "userId", 0) != Shop.uid(user)) throw Shop.fail(Shop.ERR_NOT_FOUND, "订单不存在");
        if (Shop.num(o, "state", 0) != 0) throw Shop.fail(Shop.ERR_PARAM, "订单已支付");
        return o;
    }

    /** WalletPayReq / WalletPayRedPackageReq -> WalletPayRsp: pays from the wallet with the pay password (payMode 5). */
    static JsonObject walletPay(Call call, String collection) {
        JsonObject o = unpaid(call, collection);
        WalletCommands.needPayPwd(Shop.uid(call.user), call.str("userPayPwd"));
        double total = amount(collection, o);
        if (total > WalletCommands.balance(Shop.uid(call.user))) throw Shop.fail(ERR_BALANCE, "余额不足");
        OrderCommands.addBalance(Shop.uid(call.user), -total);
        paid(collection, o, 5);
        return Shop.operated();
    }

    /** WxRedpackagePayReq -> WxPayRsp (payMode 1) or AliPayCreateRsp (2): a payment the pay service confirms. */
    static JsonObject outsidePay(Call call, String collection, int payMode) {
        JsonObject o = unpaid(call, collection);
        JsonObject pay = new JsonObject();
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        pay.addProperty("tradeNo", tradeNo);
        pay.addProperty("collection", collection);
        pay.add("sn", o.get("sn"));
        pay.addProperty("payMode", payMode);
        pay.addProperty("state", 0);
        Shop.list("livePayments").add(pay);
        JsonObject rsp = new JsonObject();
        String fee = String.format("%.2f", amount(collection, o));
        if (payMode == 1) {
            rsp.addProperty("appid", "YOUR_WX_APP_ID");
            rsp.addProperty("partnerid", "1900000109");
            rsp.addProperty("prepayid", tradeNo);
            rsp.addProperty("mpackage", "Sign=WXPay");
            rsp.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            rsp.addProperty("timestamp", String.valueOf(Shop.now() / 1000));
            rsp.addProperty("sign", Integer.toHexString((tradeNo + fee).hashCode()).toUpperCase());
        } else {
            rsp.addProperty("aliPay", "partner=\"2088000000000000\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + Shop.str(o, "sn")
                    + "\"&total_fee=\"" + fee + "\"&service=\"mobile.securitypay.pay\"");
        }
        return rsp;
    }

    /** What the pay service tells the shop once a WeChat or Alipay payment is made. For tests. */
    public static void notifyPaid(String tradeNo) {
        synchronized (Shop.class) {
            JsonObject pay = Shop.find("livePayments", "tradeNo", tradeNo);
            if (pay == null || Shop.num(pay, "state", 0) == 1) return;
            pay.addProperty("state", 1);
            String collection = Shop.str(pay, "collection");
            paid(collection, Shop.find(collection, "sn", Shop.str(pay, "sn")), (int) Shop.num(pay, "payMode", 0));
        }
    }

    /** A paid bean recharge adds the beans; a paid red packet joins the room's queue. */
    static void paid(String collection, JsonObject o, int payMode) {
        o.addProperty("state", 1);
        o.addProperty("payMode", payMode);
        if ("beanRecharges".equals(collection)) {
            JsonObject account = beanAccount(Shop.num(o, "userId", 0));
            account.addProperty("beanNum", Shop.num(account, "beanNum", 0) + Shop.num(o, "beanNum", 0));
        } else {
            queued(o);
        }
    }

    /** GetAwardGiftListReq -> RewardRecordRsp: the gifts the user gave, newest first, with the beans left. */
    static JsonObject rewardRecords(Call call) {
        JsonObject user = call.requireUser();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : all("giftRecords")) {
            if (Shop.num(r, "userId", 0) != Shop.uid(user)) continue;
            JsonObject v = r.deepCopy();
            v.add("userInfo", userView(Shop.num(r, "anchorId", 0)));
            list.add(0, v);
        }
        JsonObject rsp = Shop.page(call.data, Shop.array(list), new JsonObject(), "virtualGiftRecordInfoList");
        rsp.addProperty("balanceBean", Shop.num(beanAccount(Shop.uid(user)), "beanNum", 0));
        return rsp;
    }

    /** GetAwardGiftListReq -> RechargeRecordRsp: the user's paid bean recharges, newest first. */
    static JsonObject rechargeRecords(Call call) {
        JsonObject user = call.requireUser();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : all("beanRecharges"))
            if (Shop.num(r, "userId", 0) == Shop.uid(user) && Shop.num(r, "state", 0) == 1) list.add(0, r.deepCopy());
        JsonObject rsp = Shop.page(call.data, Shop.array(list), new JsonObject(), "gogalBeanRechargeList");
        rsp.addProperty("balanceBean", Shop.num(beanAccount(Shop.uid(user)), "beanNum", 0));
        return rsp;
    }

    /** RechargeDetailsReq -> RechargeDetailsRsp. */
    static JsonObject rechargeDetails(Call call) {
        JsonObject user = call.requireUser();
        JsonObject r = Shop.find("beanRecharges", "gbrId", call.num("gbrId", 0));
        if (r == null || Shop.num(r, "userId", 0) != Shop.uid(user)) throw Shop.fail(Shop.ERR_NOT_FOUND, "记录不存在");
        JsonObject rsp = new JsonObject();
        rsp.add("gogalBeanRecharge", r.deepCopy());
        return rsp;
    }

    /** RewardDetailsReq -> RewardDetailsRsp. */
    static JsonObject rewardDetails(Call call) {
        JsonObject user = call.requireUser();
        JsonObject r = Shop.find("giftRecords", "vgrId", call.num("vgrId", 0));
        if (r == null || Shop.num(r, "userId", 0) != Shop.uid(user)) throw Shop.fail(Shop.ERR_NOT_FOUND, "记录不存在");
        JsonObject v = r.deepCopy();
        v.add("userInfo", userView(Shop.num(r, "anchorId", 0)));
        JsonObject rsp = new JsonObject();
        rsp.add("virtualGiftRecordInfo", v);
        return rsp;
    }

    /** GetAwardGiftReq -> GetAwardGiftRsp: a gift as GiftInfo. */
    static JsonObject awardDetails(Call call) {
        JsonObject g = Shop.find("virtualGifts", "giftId", call.num("giftId", 0));
        if (g == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "礼物不存在");
        JsonObject rsp = new JsonObject();
        rsp.add("giftInfo", g.deepCopy());
        return rsp;
    }

    // ---- red packets ----

    /** BaseRequest -> RedPacketEntranceStateRsp: red packets are open (1). */
    static JsonObject redPacketEntrance(Call call) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("redPackeEntrance", 1);
        return rsp;
    }

    static JsonObject packetView(JsonObject rp) {
        JsonObject v = rp.deepCopy();
        v.add("userInfo", userView(Shop.num(rp, "userId", 0)));
        return v;
    }

    /**
     * SendRedPackageReq -> SendRedPackageRes: an unpaid red packet for the live. packetType 1 gives the total
     * (shared out by luck), any other the single amount. 1 to 100 packets, each 0.01 to 200, at most 20000 in all.
     */
    static JsonObject sendRedPacket(Call call) {
        JsonObject user = call.requireUser();
        JsonObject p = program(call.num("programId", 0));
        if (Shop.num(p, "state", 0) != HomeCommands.ONLINE) throw Shop.fail(Shop.ERR_PARAM, "直播已结束");
        long num = call.num("totalNum", 0);
        if (num < 1 || num > 100) throw Shop.fail(49000, "红包总数量错误:至少1个,最多100个");
        double total;
        if (call.num("packetType", 0) == 1) {
            total = WalletCommands.round(Double.parseDouble(call.data.has("totalMoney") ? call.str("totalMoney") : "0"));
        } else {
            double single = Double.parseDouble(call.data.has("singleMoney") ? call.str("singleMoney") : "0");
            if (single < 0.01 || single > 200) throw Shop.fail(49003, "红包金额错误:单个红包金额必须在0.01 ~ 200.00之间");
            total = WalletCommands.round(single * num);
        }
        if (total < 0.01 || total > 20000) throw Shop.fail(49002, "红包总金额错误:总金额必须在0.01 ~ 20000.00之间");
        if (total / num < 0.01 || total / num > 200) throw Shop.fail(49003, "红包金额错误:单个红包金额必须在0.01 ~ 200.00之间");
        for (JsonObject rp : all("redPackets")) {
            if (Shop.num(rp, "userId", 0) == Shop.uid(user) && Shop.num(rp, "programId", 0) == Shop.num(p, "programId", 0)
                    && Shop.num(rp, "state", 0) == 1) throw Shop.fail(49005, "您已有红包在队列中,请等待派发后再发送新红包");
        }
        JsonObject rp = new JsonObject();
        rp.addProperty("redId", Shop.nextId("redPackets", "redId"));
        rp.addProperty("sn", "R" + Shop.now() + RANDOM.nextInt(1000));
        rp.add("userId", user.get("userId"));
        rp.add("programId", p.get("programId"));
        rp.add("anchorId", p.get("userId"));
        rp.addProperty("groupId", Shop.str(p, "groupId"));
        rp.addProperty("totalMoney", total);
        rp.addProperty("residueMoney", total);
        rp.addProperty("totalNum", num);
        rp.addProperty("residueNum", num);
        rp.addProperty("packetType", call.num("packetType", 0));
        rp.addProperty("itemType", call.num("itemType", 0));
        rp.addProperty("state", 0);
        rp.addProperty("intervalTime", 10);
        rp.addProperty("validTime", 60);
        rp.addProperty("createTime", String.valueOf(Shop.now()));
        Shop.list("redPackets").add(rp);
        JsonObject rsp = new JsonObject();
        rsp.add("redPacket", packetView(rp));
        return rsp;
    }

    static List<JsonObject> waiting(long programId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject rp : all("redPackets"))
            if (Shop.num(rp, "programId", 0) == programId && Shop.num(rp, "state", 0) == 1) l.add(rp);
        return l;
    }

    static JsonObject handingOut(long programId) {
        for (JsonObject rp : all("redPackets"))
            if (Shop.num(rp, "programId", 0) == programId && Shop.num(rp, "state", 0) == 2 && Shop.num(rp, "residueNum", 0) > 0) return rp;
        return null;
    }

    /** A paid packet waits its turn; with none being handed out in the room, it goes out at once. */
    static void queued(JsonObject rp) {
        long programId = Shop.num(rp, "programId", 0);
        JsonObject sender = Shop.userById(Shop.num(rp, "userId", 0));
        textNotice(Shop.str(rp, "groupId"), sender, 4, Shop.str(sender, "userName") + " 发了一个红包，排队等待派发", packetView(rp));
        if (handingOut(programId) == null) {
            dispenseNext(programId);
        } else {
            JsonObject data = new JsonObject();
            data.add("addNewRedPacket", packetView(waiting(programId).get(0)));
            customNotice(Shop.str(rp, "groupId"), 11, data);
        }
    }

    /** Hands out the first waiting packet of the room and tells the room (CustomerMsg 10 and TextMsg 5). */
    static void dispenseNext(long programId) {
        List<JsonObject> queue = waiting(programId);
        if (queue.isEmpty()) return;
        JsonObject rp = queue.remove(0);
        rp.addProperty("state", 2);
        rp.addProperty("dispenseTime", Shop.now());
        JsonObject data = new JsonObject();
        data.add("dispenseRedPacket", packetView(rp));
        JsonArray rest = new JsonArray();
        for (JsonObject q : queue) rest.add(packetView(q));
        data.add("redPacketQueue", rest);
        customNotice(Shop.str(rp, "groupId"), 10, data);
        JsonObject sender = Shop.userById(Shop.num(rp, "userId", 0));
        textNotice(Shop.str(rp, "groupId"), sender, 5, Shop.str(sender, "userName") + " 的红包开抢了", packetView(rp));
    }

    /** GetRedPackageQueueReq -> GetRedPackageQueueRes: the room's paid packets waiting, in order. */
    static JsonObject redPacketQueue(Call call) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject rp : waiting(call.num("programId", 0))) list.add(packetView(rp));
        return Shop.page(call.data, Shop.array(list), new JsonObject(), "redPacketList");
    }

    /** GetRedPackageRankingReq -> GetRedPackageRankingRes: the room's senders by money sent. */
    static JsonObject sendRanking(Call call) {
        long programId = call.num("programId", 0);
        Map<Long, Double> sums = new LinkedHashMap<Long, Double>();
        for (JsonObject rp : all("redPackets")) {
            if (Shop.num(rp, "programId", 0) != programId || Shop.num(rp, "state", 0) == 0) continue;
            long u = Shop.num(rp, "userId", 0);
            sums.put(u, WalletCommands.round(sums.getOrDefault(u, 0.0) + rp.get("totalMoney").getAsDouble()));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Double> e : sums.entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("userId", e.getKey());
            v.addProperty("programId", programId);
            v.addProperty("totalMoney", e.getValue());
            JsonObject u = userView(e.getKey());
            u.addProperty("isIntro", call.user != null && UserCommands.follows(Shop.uid(call.user), e.getKey()) ? 1 : 0);
            v.add("userInfo", u);
            list.add(v);
        }
        list.sort((a, b) -> Double.compare(b.get("totalMoney").getAsDouble(), a.get("totalMoney").getAsDouble()));
        return Shop.page(call.data, Shop.array(list), new JsonObject(), "redPacketInfoList");
    }

    static JsonObject grabView(JsonObject g) {
        JsonObject v = g.deepCopy();
        v.add("userInfo", userView(Shop.num(g, "userId", 0)));
        return v;
    }

    /** GetRedPackageRankingReq -> GetReceiveRedPackageRankingRes: the room's luckiest grabbers by money got. */
    static JsonObject luckRanking(Call call) {
        long programId = call.num("programId", 0);
        Map<Long, Double> sums = new LinkedHashMap<Long, Double>();
        for (JsonObject g : all("redPacketGrabs")) {
            if (Shop.num(g, "programId", 0) != programId) continue;
            long u = Shop.num(g, "userId", 0);
            sums.put(u, WalletCommands.round(sums.getOrDefault(u, 0.0) + g.get("money").getAsDouble()));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Map.Entry<Long, Double> e : sums.entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("userId", e.getKey());
            v.addProperty("money", e.getValue());
            list.add(grabView(v));
        }
        list.sort((a, b) -> Double.compare(b.get("money").getAsDouble(), a.get("money").getAsDouble()));
        return Shop.page(call.data, Shop.array(list), new JsonObject(), "redPacketGetRecordInfoList");
    }

    /**
     * GetRedPacketReq -> GetRedPacketRsp: the user grabs a share of a packet being handed out. itemType 1 asks that
     * the user follows the host (49007), 2 that they bought from the host (49008); 49009 when none is left.
     */
    static JsonObject grab(Call call) {
        JsonObject user = call.requireUser();
        JsonObject rp = Shop.find("redPackets", "sn", call.need("sn"));
        if (rp == null || Shop.num(rp, "state", 0) != 2) throw Shop.fail(49001, "红包不存在");
        long anchor = Shop.num(rp, "anchorId", 0), me = Shop.uid(user);
        if (Shop.num(rp, "itemType", 0) == 1 && me != anchor && !UserCommands.follows(me, anchor)) throw Shop.fail(49007, "领取红包失败,未关注主播");
        if (Shop.num(rp, "itemType", 0) == 2 && me != anchor && !bought(me, anchor)) throw Shop.fail(49008, "领取红包失败,未购买主播商品");
        long left = Shop.num(rp, "residueNum", 0);
        for (JsonObject g : all("redPacketGrabs"))
            if (Shop.num(g, "redId", 0) == Shop.num(rp, "redId", 0) && Shop.num(g, "userId", 0) == me) left = 0;
        if (left <= 0) throw Shop.fail(49009, "领取红包失败,红包已领取完毕");
        double residue = rp.get("residueMoney").getAsDouble();
        double got;
        if (left == 1) {
            got = residue;
        } else if (Shop.num(rp, "packetType", 0) == 1) {
            double max = WalletCommands.round(residue - 0.01 * (left - 1));
            got = Math.max(0.01, Math.min(max, WalletCommands.round(RANDOM.nextDouble() * 2 * residue / left)));
        } else {
            got = WalletCommands.round(rp.get("totalMoney").getAsDouble() / Shop.num(rp, "totalNum", 1));
        }
        got = WalletCommands.round(got);
        rp.addProperty("residueMoney", WalletCommands.round(residue - got));
        rp.addProperty("residueNum", left - 1);
        JsonObject g = new JsonObject();
        g.add("redId", rp.get("redId"));
        g.add("programId", rp.get("programId"));
        g.addProperty("userId", me);
        g.addProperty("money", got);
        g.addProperty("createTime", Shop.now());
        Shop.list("redPacketGrabs").add(g);
        OrderCommands.addBalance(me, got);
        textNotice(Shop.str(rp, "groupId"), user, 8, Shop.str(user, "userName") + " 抢到了 " + String.format("%.2f", got) + " 元", new JsonObject());
        if (left - 1 == 0) {
            textNotice(Shop.str(rp, "groupId"), Shop.userById(Shop.num(rp, "userId", 0)), 9, "红包已被抢完", new JsonObject());
            dispenseNext(Shop.num(rp, "programId", 0));
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("getedMoney", got);
        rsp.add("redPacket", packetView(rp));
        return rsp;
    }

    static boolean bought(long userId, long sellerId) {
        for (JsonObject o : all("orders"))
            if (Shop.num(o, "buyUserId", 0) == userId && Shop.num(o, "sellerUserId", 0) == sellerId && Shop.num(o, "status", 0) >= 2) return true;
        return false;
    }

    /** GetRedPacketListReq -> RedPacketDetailsRsp: who got what of a packet. */
    static JsonObject grabList(Call call) {
        long redId = call.num("redId", 0);
        if (Shop.find("redPackets", "redId", redId) == null) throw Shop.fail(49001, "缺少红包redId参数");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject g : all("redPacketGrabs")) if (Shop.num(g, "redId", 0) == redId) list.add(grabView(g));
        JsonObject rsp = new JsonObject();
        rsp.add("redPacketGetRecordInfoList", Shop.array(list));
        return rsp;
    }
}
