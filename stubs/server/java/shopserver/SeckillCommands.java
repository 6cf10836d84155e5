// Stands in for the shop's server: a seller's seckill (flash sale) activities, their time slots and products.
package shopserver;

import java.util.Iterator;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "seckills" holds {upaId, userId, title, banner, createTime (ms), timeList: [{timeId, upaId, startTimeLong,
 * endTimeLong (s), productList: [{ppId, productId, price, stock, priceType}]}]}.
 */
class SeckillCommands {
    static final long SLOT_SECONDS = 3600;
    static final int MAX_PRODUCTS = 8;

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/seckill_list", SeckillCommands::list);
        m.put("/save_seckill", SeckillCommands::save);
        m.put("/seckill_activity_delete", SeckillCommands::deleteActivity);
        m.put("/seckill_product_delete", SeckillCommands::deleteProduct);
    }

    /** An activity as UserProductActivityInfo: its dates (ms), product count, state and countdown (s). */
    static JsonObject view(JsonObject a) {
        JsonObject v = a.deepCopy();
        long start = Long.MAX_VALUE, end = 0, count = 0, stock = 0, now = Shop.now() / 1000;
        for (JsonElement e : a.getAsJsonArray("timeList")) {
            JsonObject t = e.getAsJsonObject();
            start = Math.min(start, Shop.num(t, "startTimeLong", 0));
            end = Math.max(end, Shop.num(t, "endTimeLong", 0));
            for (JsonElement p : t.getAsJsonArray("productList")) {
                count++;
                stock += Shop.num(p.getAsJsonObject(), "stock", 0);
            }
        }
        for (JsonElement e : v.getAsJsonArray("timeList")) {
            JsonObject t = e.getAsJsonObject();
            long s = Shop.num(t, "startTimeLong", 0), f = Shop.num(t, "endTimeLong", 0);
            t.addProperty("state", now >= f ? -1 : now >= s ? 2 : 0);
        }
        v.addProperty("activityType", 1);
        v.addProperty("startDate", start * 1000);
        v.addProperty("endDate", end * 1000);
        v.addProperty("productCount", count);
        v.addProperty("state", stock > 0 ? 1 : 0);
        v.addProperty("countdown", Math.max(0, start - now));
        v.addProperty("shareIcon", Shop.str(a, "banner"));
        return v;
    }

    /** SeckillListReq -> SeckillListRsp: the seller's activities, newest first. */
    static JsonObject list(Call call) {
        long seller = call.num("userId", 0);
        if (Shop.userById(seller) == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "用户不存在");
        JsonArray items = new JsonArray();
        for (JsonObject a : HomeCommands.sorted(Shop.list("seckills"), "upaId", true)) {
            if (Shop.num(a, "userId", 0) == seller) items.add(view(a));
        }
        JsonObject rsp = Shop.page(call.data, items, new JsonObject(), "result");
        rsp.addProperty("num", rsp.getAsJsonArray("result").size());
        return rsp;
    }

    /** SaveSeckillActivityOnekeyReq -> BaseResponse: a new activity with its slots and products. */
    static JsonObject save(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        String title = call.str("title"), banner = call.str("banner");
        if (banner == null || banner.isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "请设置秒杀封面");
        if (title == null || title.trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "请输入秒杀主题");
        if (!call.data.has("timeList") || call.data.getAsJsonArray("timeList").size() == 0)
            throw Shop.fail(Shop.ERR_PARAM, "请设置秒杀活动表");
        long upaId = Shop.nextId("seckills", "upaId");
        long timeId = 1, ppId = 1;
        for (JsonElement e : Shop.list("seckills")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("timeList")) {
                timeId = Math.max(timeId, Shop.num(t.getAsJsonObject(), "timeId", 0) + 1);
                for (JsonElement p : t.getAsJsonObject().getAsJsonArray("productList"))
                    ppId = Math.max(ppId, Shop.num(p.getAsJsonObject(), "ppId", 0) + 1);
            }
        }
        JsonArray slots = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("timeList")) {
            JsonObject in = e.getAsJsonObject();
            long start = Shop.num(in, "startTimeLong", 0);
            JsonArray products = in.has("productList") ? in.getAsJsonArray("productList") : new JsonArray();
            if (start == 0 || products.size() == 0) throw Shop.fail(Shop.ERR_PARAM, "请完善秒杀活动列表");
            if (products.size() > MAX_PRODUCTS) throw Shop.fail(Shop.ERR_PARAM, "最多能选" + MAX_PRODUCTS + "个商品");
            JsonArray list = new JsonArray();
            for (JsonElement pe : products) {
                JsonObject p = pe.getAsJsonObject();
                JsonObject product = GoodsCommands.product(Shop.num(p, "productId", 0));
                if (Shop.num(product, "ownerId", 0) != me) throw Shop.fail(Shop.ERR_PARAM, "只能秒杀自己的商品");
                double price = Double.parseDouble(String.valueOf(Shop.str(p, "price")));
                long stock = Shop.num(p, "stock", 0);
                if (price <= 0 || stock <= 0) throw Shop.fail(Shop.ERR_PARAM, "请完善秒杀商品信息");
                if (price > product.get("price").getAsDouble()) throw Shop.fail(Shop.ERR_PARAM, "秒杀价不能高于售价");
                JsonObject pp = new JsonObject();
                pp.addProperty("ppId", ppId++);
                pp.addProperty("productId", Shop.num(p, "productId", 0));
                pp.addProperty("price", GoodsCommands.money(price));
                pp.addProperty("stock", stock);
                pp.addProperty("priceType", 0);
                list.add(pp);
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("timeId", timeId++);
            slot.addProperty("upaId", upaId);
            slot.addProperty("startTimeLong", start);
            slot.addProperty("endTimeLong", start + SLOT_SECONDS);
            slot.add("productList", list);
            slots.add(slot);
        }
        JsonObject a = new JsonObject();
        a.addProperty("upaId", upaId);
        a.addProperty("userId", me);
        a.addProperty("title", title.trim());
        a.addProperty("banner", QiniuApi.url(banner));
        a.addProperty("createTime", Shop.now());
        a.addProperty("lastUpdateTime", Shop.now());
        a.add("timeList", slots);
        Shop.list("seckills").add(a);
        return new JsonObject();
    }

    /** SeckillActivityDeleteReq -> BaseResponse: the caller's activity goes; an unsaved one (0) has nothing to delete. */
    static JsonObject deleteActivity(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        long upaId = call.num("upaId", 0);
        if (upaId == 0) return new JsonObject();
        for (Iterator<JsonElement> it = Shop.list("seckills").iterator(); it.hasNext(); ) {
            JsonObject a = it.next().getAsJsonObject();
            if (Shop.num(a, "upaId", 0) != upaId) continue;
            if (Shop.num(a, "userId", 0) != me) throw Shop.fail(Shop.ERR_PARAM, "无权删除");
            it.remove();
            return new JsonObject();
        }
        throw Shop.fail(Shop.ERR_NOT_FOUND, "秒杀活动不存在");
    }

    /** DeleteSeckillProductReq -> BaseResponse: the product leaves the caller's saved slots that hold it. */
    static JsonObject deleteProduct(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        long ppId = call.num("ppId", 0);
        for (JsonElement e : Shop.list("seckills")) {
            JsonObject a = e.getAsJsonObject();
            if (Shop.num(a, "userId", 0) != me) continue;
            for (JsonElement t : a.getAsJsonArray("timeList")) {
                for (Iterator<JsonElement> it = t.getAsJsonObject().getAsJsonArray("productList").iterator(); it.hasNext(); ) {
                    if (Shop.num(it.next().getAsJsonObject(), "ppId", 0) == ppId) it.remove();
                }
            }
        }
        return new JsonObject();
    }
}
