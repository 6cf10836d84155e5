// Stands in for the shop's server: missions (tasks merchants post and anchors take), their anchors and payments.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Tasks live in "tasks": state 0 waits for the platform's review (assess, which only a test
 * calls, sets price, bonus and the number of anchors), 1 waits for payment, 2 is published, 3 is
 * done. The anchors' entries live in "taskAnchors": -1 none (only shown), 0 applied, 1 chosen,
 * 2 refused, 3 accepted, 4 submitted, 5 cancelled. Paying by WeChat or Alipay stays unpaid until
 * the pay service tells the shop (notifyPaid, for tests); the wallet pays at once.
 */
public class MissionCommands {
    static final int ERR_STATE = 7; // the task or the entry is not in a state for the action
    static final int TYPE_TASK_INCOME = 5;
    /** AcceptTaskReq.queryType (the tabs) to the entry state it lists; 0 lists all. */
    private static final int[] QUERY_STATES = {-9, 0, 1, 4, 3, 2};

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/task_list", MissionCommands::agora);
        m.put("/check_role", MissionCommands::checkRole);
        m.put("/create_task", MissionCommands::create);
        m.put("/task_details", MissionCommands::details);
        m.put("/apply_anchor_list", call -> anchors(call, false));
        m.put("/choose_anchor_list", call -> anchors(call, true));
        m.put("/choose_anchor", MissionCommands::choose);
        m.put("/anchor_apply", MissionCommands::apply);
        m.put("/sublit_programs", MissionCommands::submit);
        m.put("/check_mission", MissionCommands::check);
        m.put("/publish_task", MissionCommands::published);
        m.put("/accept_task", MissionCommands::accepted);
        m.put("/task_wallet_pay", MissionCommands::walletPay);
        m.put("/task_wx_pay", MissionCommands::wxPay);
        m.put("/task_al_pay", MissionCommands::aliPay);
    }

    static int state(JsonObject o) {
        return (int) Shop.num(o, "state", -1);
    }

    static String display(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** A task's time field in ms (the app sends seconds; older seed tasks hold seconds too). */
    static long ms(JsonObject t, String field) {
        long v = Shop.num(t, field, 0);
        return v < 100000000000L ? v * 1000 : v;
    }

    static JsonObject task(long taskId) {
        JsonObject t = Shop.find("tasks", "taskId", taskId);
        if (t == null || Shop.num(t, "isDelete", 0) == 1) throw Shop.fail(Shop.ERR_NOT_FOUND, "任务不存在");
        return t;
    }

    static JsonObject ownTask(Call call) {
        JsonObject t = task(call.num("taskId", 0));
        if (Shop.uid(t) != Shop.uid(call.requireUser())) throw Shop.fail(ERR_STATE, "不是您发布的任务");
        return t;
    }

    static List<JsonObject> entries(long taskId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("taskAnchors")) {
            if (Shop.num(e.getAsJsonObject(), "taskId", 0) == taskId) l.add(e.getAsJsonObject());
        }
        return l;
    }

    static JsonObject entry(long taskId, long userId) {
        for (JsonObject e : entries(taskId)) if (Shop.uid(e) == userId) return e;
        return null;
    }

    static int count(long taskId, Integer... states) {
        int n = 0;
        for (JsonObject e : entries(taskId)) if (Arrays.asList(states).contains(state(e))) n++;
        return n;
    }

    /** An anchor entry as the app reads it: with the anchor and the submitted programs. */
    static JsonObject entryView(JsonObject e) {
        JsonObject v = e.deepCopy();
        v.add("userInfo", Shop.publicUser(Shop.userById(Shop.uid(e))));
        JsonArray programs = new JsonArray();
        if (e.has("programIds")) {
            for (JsonElement id : e.getAsJsonArray("programIds")) {
                JsonObject p = Shop.find("programs", "programId", id.getAsLong());
                if (p != null) programs.add(p);
            }
        }
        v.add("programInfoList", programs);
        return v;
    }

    /** A task as the app reads it, with its counts, products and the viewer's own entry. */
    static JsonObject view(JsonObject t, JsonObject viewer) {
        long taskId = Shop.num(t, "taskId", 0);
        JsonObject v = t.deepCopy();
        v.add("userInfo", Shop.publicUser(Shop.userById(Shop.uid(t))));
        JsonArray products = new JsonArray();
        if (t.has("productIds")) {
            for (JsonElement id : t.getAsJsonArray("productIds")) {
                JsonObject p = Shop.find("products", "productId", id.getAsLong());
                if (p != null) products.add(p);
            }
        }
        v.add("productInfoList", products);
        v.addProperty("applyedNum", entries(taskId).size());
        v.addProperty("choosedNum", count(taskId, 1, 2, 3, 4));
        v.addProperty("submitNum", count(taskId, 4, 3));
        v.addProperty("acceptedNum", count(taskId, 3));
        long end = ms(t, "applyEndTime");
        boolean ended = end > 0 && end < Shop.now();
        v.addProperty("isApplyEnd", ended ? 1 : 0);
        v.addProperty("applyEndTimeDisplay", end > 0 ? display(end) : "");
        v.addProperty("taskEndTime", ended ? "已截至" : "");
        v.addProperty("publishTimeDisplay", display(ms(t, "createTime")));
        JsonArray mine = new JsonArray();
        if (viewer != null && Shop.uid(viewer) != Shop.uid(t)) {
            JsonObject e = entry(taskId, Shop.uid(viewer));
            if (e == null) {
                e = new JsonObject();
                e.addProperty("taskId", taskId);
                e.addProperty("userId", Shop.uid(viewer));
                e.addProperty("state", -1);
            }
            mine.add(entryView(e));
        }
        v.add("taskAnchorInfoList", mine);
        return v;
    }

    static JsonObject list(Call call, List<JsonObject> tasks, JsonObject viewer) {
        JsonArray items = new JsonArray();
        for (int i = tasks.size() - 1; i >= 0; i--) items.add(view(tasks.get(i), viewer));
        JsonObject rsp = Shop.page(call.data, items, new JsonObject(), "taskOrderList");
        rsp.addProperty("num", rsp.getAsJsonArray("taskOrderList").size());
        return rsp;
    }

    static List<JsonObject> tasks() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("tasks")) {
            if (Shop.num(e.getAsJsonObject(), "isDelete", 0) != 1) l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** AgoraListReq -> AgoraListRsp: the published tasks, newest first. */
    static JsonObject agora(Call call) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : tasks()) if (state(t) == 2) l.add(t);
        return list(call, l, call.user);
    }

    /** CheckRoleReq -> CheckRoleRsp: 1 for an anchor. */
    static JsonObject checkRole(Call call) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("role", Shop.num(call.requireUser(), "role", 0));
        return rsp;
    }

    static String need(Call call, String field, int max, String msg) {
        String v = call.str(field);
        if (v == null || v.trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, msg);
        if (v.length() > max) throw Shop.fail(Shop.ERR_PARAM, "最多" + max + "个字");
        return v.trim();
    }

    /** CreateTaskReq -> CreateTaskRsp: a task waiting for the platform's review. */
    static JsonObject create(Call call) {
        JsonObject user = call.requireUser();
        JsonObject t = new JsonObject();
        t.addProperty("title", need(call, "title", 20, "请输入标题"));
        t.addProperty("remark", need(call, "remark", 500, "请输入任务描述"));
        long end = call.num("applyEndTimeQuery", 0) * 1000;
        if (end == 0) throw Shop.fail(Shop.ERR_PARAM, "请选择报名截止时间");
        if (end < Shop.now()) throw Shop.fail(Shop.ERR_PARAM, "报名截止时间已过");
        String phone = need(call, "phone", 20, "请输入联系方式");
        if (!phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) throw Shop.fail(Shop.ERR_PARAM, "请输入正确的联系方式");
        long isBonus = call.num("isBonus", 0);
        String bonusRemark = call.str("bonusRemark");
        if (bonusRemark != null && bonusRemark.length() > 50) throw Shop.fail(Shop.ERR_PARAM, "最多50个字");
        JsonArray productIds = new JsonArray();
        if (call.data.has("productList")) {
            for (JsonElement id : call.data.getAsJsonArray("productList")) {
                JsonObject p = Shop.find("products", "productId", id.getAsLong());
                if (p == null || Shop.num(p, "ownerId", 0) != Shop.uid(user)) throw Shop.fail(Shop.ERR_PARAM, "商品不存在");
                productIds.add(id.getAsLong());
            }
        }
        t.addProperty("taskId", Shop.nextId("tasks", "taskId"));
        t.addProperty("userId", Shop.uid(user));
        t.addProperty("applyEndTime", end);
        t.addProperty("phone", phone);
        t.addProperty("isBonus", isBonus == 1 ? 1 : 0);
        t.addProperty("bonusRemark", isBonus == 1 ? bonusRemark : null);
        t.add("productIds", productIds);
        t.addProperty("orderSn", "T" + Shop.now() + Shop.uid(user));
        t.addProperty("state", 0);
        t.addProperty("price", 0.0);
        t.addProperty("bonus", 0.0);
        t.addProperty("totalPrice", 0.0);
        t.addProperty("anchorNum", 1);
        t.addProperty("createTime", String.valueOf(Shop.now()));
        Shop.list("tasks").add(t);
        JsonObject rsp = new JsonObject();
        rsp.add("taskOrderInfo", view(t, user));
        return rsp;
    }

    /** The platform's review of a task: its price, bonus and anchors; it waits for payment then. For tests. */
    public static void assess(long taskId, double price, double bonus, int anchorNum) {
        synchronized (Shop.class) {
            JsonObject t = task(taskId);
            t.addProperty("price", price);
            t.addProperty("bonus", Shop.num(t, "isBonus", 0) == 1 ? bonus : 0);
            t.addProperty("totalPrice", WalletCommands.round(price + (Shop.num(t, "isBonus", 0) == 1 ? bonus : 0)));
            t.addProperty("anchorNum", anchorNum);
            t.addProperty("state", 1);
        }
    }

    /** The latest task's id. For tests. */
    public static long lastTask() {
        return Shop.nextId("tasks", "taskId") - 1;
    }

    /** GetRelateProductReq -> CreateTaskRsp: one task. */
    static JsonObject details(Call call) {
        JsonObject t = task(call.num("taskId", 0));
        // only its publisher sees a task before it is published
        if (state(t) < 2 && (call.user == null || Shop.uid(call.user) != Shop.uid(t))) throw Shop.fail(Shop.ERR_NOT_FOUND, "任务不存在");
        JsonObject rsp = new JsonObject();
        rsp.add("taskOrderInfo", view(t, call.user));
        return rsp;
    }

    /** ApplyAnchorListReq / ChooseAnchorListReq: the applicants, or the chosen ones. */
    static JsonObject anchors(Call call, boolean chosen) {
        JsonObject t = task(call.num("taskId", 0));
        JsonArray items = new JsonArray();
        for (JsonObject e : entries(Shop.num(t, "taskId", 0))) {
            if (!chosen || (state(e) >= 1 && state(e) <= 4)) items.add(entryView(e));
        }
        JsonObject rsp = Shop.page(call.data, items, new JsonObject(), "taskAnchorInfoList");
        rsp.addProperty("num", rsp.getAsJsonArray("taskAnchorInfoList").size());
        if (chosen) rsp.addProperty("chooseTotal", items.size());
        return rsp;
    }

    /** ChooseAnchorReq -> ChooseAnchorRsp: the publisher takes applicants on, up to the anchors wanted. */
    static JsonObject choose(Call call) {
        JsonObject t = ownTask(call);
        long taskId = Shop.num(t, "taskId", 0);
        if (state(t) != 2) throw Shop.fail(ERR_STATE, "任务未发布");
        if (!call.data.has("userIds")) throw Shop.fail(Shop.ERR_PARAM, "userIds is missing");
        for (JsonElement id : call.data.getAsJsonArray("userIds")) {
            JsonObject e = entry(taskId, id.getAsLong());
            if (e == null || (state(e) != 0 && state(e) != 5)) throw Shop.fail(ERR_STATE, "该红人不能选择");
            if (count(taskId, 1, 2, 3, 4) >= Shop.num(t, "anchorNum", 1)) throw Shop.fail(ERR_STATE, "已选满" + Shop.num(t, "anchorNum", 1) + "位红人");
            e.addProperty("state", 1);
        }
        return new JsonObject();
    }

    /** AnchorApplyReq -> ChooseAnchorListRsp: an anchor applies for a published task. */
    static JsonObject apply(Call call) {
        JsonObject user = call.requireUser();
        JsonObject t = task(call.num("taskId", 0));
        long taskId = Shop.num(t, "taskId", 0);
        if (Shop.num(user, "role", 0) != 1) throw Shop.fail(ERR_STATE, "请先认证为红人");
        if (state(t) != 2 || (ms(t, "applyEndTime") > 0 && ms(t, "applyEndTime") < Shop.now())) throw Shop.fail(ERR_STATE, "报名已截止");
        if (Shop.uid(t) == Shop.uid(user)) throw Shop.fail(ERR_STATE, "不能报名自己发布的任务");
        if (entry(taskId, Shop.uid(user)) != null) throw Shop.fail(ERR_STATE, "您已报名");
        JsonObject e = new JsonObject();
        e.addProperty("toaId", Shop.nextId("taskAnchors", "toaId"));
        e.addProperty("taskId", taskId);
        e.addProperty("userId", Shop.uid(user));
        e.addProperty("introduction", need(call, "introduction", 20, "请输入自我介绍"));
        e.addProperty("state", 0);
        e.addProperty("createTime", String.valueOf(Shop.now()));
        Shop.list("taskAnchors").add(e);
        return new JsonObject();
    }

    /** SubmitTaskReq -> GetUserProgramListRsp: a chosen anchor hands in live programs (resultType 0) or an offline result (1). */
    static JsonObject submit(Call call) {
        JsonObject user = call.requireUser();
        JsonObject e = entry(task(call.num("taskId", 0)).get("taskId").getAsLong(), Shop.uid(user));
        if (e == null || (state(e) != 1 && state(e) != 2)) throw Shop.fail(ERR_STATE, "您还未接单");
        long type = call.num("resultType", 0);
        if (type == 0) {
            JsonArray ids = call.data.has("programIds") ? call.data.getAsJsonArray("programIds") : new JsonArray();
            if (ids.size() == 0) throw Shop.fail(Shop.ERR_PARAM, "请选择您要提交的任务直播");
            for (JsonElement id : ids) {
                JsonObject p = Shop.find("programs", "programId", id.getAsLong());
                if (p == null || Shop.uid(p) != Shop.uid(user)) throw Shop.fail(Shop.ERR_PARAM, "直播不存在");
            }
            e.add("programIds", ids);
            e.remove("achievement");
        } else {
            e.addProperty("achievement", need(call, "achievement", 1000, "请描述下线完成任务的成果"));
            e.remove("programIds");
        }
        e.addProperty("resultType", type);
        e.addProperty("state", 4);
        JsonObject rsp = new JsonObject();
        rsp.add("programList", new JsonArray());
        return rsp;
    }

    /** CheckMissionReq -> BaseResponse: the publisher accepts submitted work (paying the anchor's share) or refuses it. */
    static JsonObject check(Call call) {
        JsonObject t = ownTask(call);
        long taskId = Shop.num(t, "taskId", 0);
        int anchorNum = (int) Shop.num(t, "anchorNum", 1);
        if (!call.data.has("userIds")) throw Shop.fail(Shop.ERR_PARAM, "userIds is missing");
        for (JsonElement id : call.data.getAsJsonArray("userIds")) {
            JsonObject e = entry(taskId, id.getAsLong());
            if (e == null || state(e) != 4) throw Shop.fail(ERR_STATE, "该红人还未提交成果");
            if (call.num("isAccept", 0) == 1) {
                double reward = t.get("price").getAsDouble() / anchorNum;
                if (call.num("isBonus", 0) == 1) reward += t.get("bonus").getAsDouble() / anchorNum;
                reward = WalletCommands.round(reward);
                e.addProperty("state", 3);
                e.addProperty("rewardPrice", reward);
                WalletCommands.move(id.getAsLong(), reward, TYPE_TASK_INCOME, null, Shop.str(t, "title"), 1);
            } else {
                e.addProperty("state", 2);
                e.addProperty("checkerRemark", call.str("checkerRemark"));
            }
        }
        if (count(taskId, 3) >= anchorNum) t.addProperty("state", 3);
        return new JsonObject();
    }

    /** PublishTaskReq -> PublishTaskRsp: the user's tasks, of one state (-1 for all). */
    static JsonObject published(Call call) {
        JsonObject user = call.requireUser();
        long state = call.num("state", -1);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : tasks()) if (Shop.uid(t) == Shop.uid(user) && (state < 0 || state(t) == state)) l.add(t);
        return list(call, l, user);
    }

    /** AcceptTaskReq -> AcceptTaskRsp: the tasks the user applied for, by the tab's entry state. */
    static JsonObject accepted(Call call) {
        JsonObject user = call.requireUser();
        long q = call.num("queryType", 0);
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : tasks()) {
            JsonObject e = entry(Shop.num(t, "taskId", 0), Shop.uid(user));
            if (e != null && (q <= 0 || q >= QUERY_STATES.length || state(e) == QUERY_STATES[(int) q])) l.add(t);
        }
        return list(call, l, user);
    }

    static JsonObject unpaid(Call call) {
        JsonObject user = call.requireUser();
        JsonObject t = Shop.find("tasks", "orderSn", call.need("orderSn"));
        if (t == null || Shop.uid(t) != Shop.uid(user)) throw Shop.fail(Shop.ERR_NOT_FOUND, "订单不存在");
        if (state(t) != 1) throw Shop.fail(ERR_STATE, state(t) == 0 ? "任务还在评审中" : "订单已支付");
        return t;
    }

    /** UserCashOrderPayReq -> WalletPayRsp: pays the task from the wallet, with the pay password. */
    static JsonObject walletPay(Call call) {
        JsonObject t = unpaid(call);
        long userId = Shop.uid(call.user);
        WalletCommands.needPayPwd(userId, call.str("userPayPwd"));
        double total = t.get("totalPrice").getAsDouble();
        if (total > WalletCommands.balance(userId)) throw Shop.fail(WalletCommands.ERR_BALANCE, "余额不足");
        WalletCommands.move(userId, -total, WalletCommands.TYPE_TASK_PAY, null, Shop.str(t, "title"), 1);
        paid(t, 3);
        return Shop.operated();
    }

    static void paid(JsonObject t, int payMode) {
        t.addProperty("state", 2);
        t.addProperty("payMode", payMode);
        t.addProperty("payEndTime", String.valueOf(Shop.now()));
    }

    /** PayTaskReq -> WxPayRsp. */
    static JsonObject wxPay(Call call) {
        JsonObject t = unpaid(call);
        t.addProperty("transactionSn", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("payRequestTime", String.valueOf(Shop.now()));
        return WalletCommands.wxPrepay(Shop.str(t, "transactionSn"));
    }

    /** PayTaskReq -> AliPayCreateRsp. */
    static JsonObject aliPay(Call call) {
        JsonObject t = unpaid(call);
        t.addProperty("transactionSn", UUID.randomUUID().toString().replace("-", ""));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("aliPay", WalletCommands.aliOrder(Shop.str(t, "transactionSn"), Shop.str(t, "title"), t.get("totalPrice").getAsDouble()));
        return rsp;
    }

    /** What the pay service tells the shop once a task's WeChat or Alipay payment is made. For tests. */
    public static void notifyPaid(String transactionSn) {
        synchronized (Shop.class) {
            JsonObject t = Shop.find("tasks", "transactionSn", transactionSn);
            if (t != null && state(t) == 1) paid(t, 1);
        }
    }
}
