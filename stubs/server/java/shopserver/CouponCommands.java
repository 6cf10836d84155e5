// Stands in for the shop's server: coupons ("coupons", the batches) and the ones users hold ("userCoupons").
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A coupon: couponType 0 takes discountMoney off, 1 takes it off from reachMoney on; useObjType 0
 * is for any product, 1 for the products in objIds, 2 for the stores (sellers) in objIds. A user
 * holds a coupon once (state 0 unused, 1 used on an order).
 */
class CouponCommands {
    static final int ERR_COUPON = 11; // the coupon cannot be had or used

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/get_coupons", CouponCommands::mine);
        m.put("/get_coupons_by_id", CouponCommands::claim);
        m.put("/get_coupons_list", CouponCommands::ofStore);
        m.put("/product_coupon_list", CouponCommands::ofProduct);
        m.put("/get_coupons_v2", call -> usable(call, "productLists", "productNum", "lists"));
        m.put("/get_useable_coupon", call -> usable(call, "userCouponReqList", "buyCount", "couponInfoList"));
    }

    static boolean running(JsonObject c) {
        long now = Shop.now();
        return Shop.num(c, "isDelete", 0) == 0 && Shop.num(c, "startTime", 0) <= now && now <= Shop.num(c, "endTime", Long.MAX_VALUE);
    }

    static boolean objOf(JsonObject c, long id) {
        if (c.has("objIds")) {
            for (JsonElement e : c.getAsJsonArray("objIds")) {
                if (e.getAsLong() == id) return true;
            }
        }
        return false;
    }

    /** Whether the coupon is for the product (by itself or by its store). */
    static boolean forProduct(JsonObject c, JsonObject p) {
        long type = Shop.num(c, "useObjType", 0);
        return type == 0 || type == 1 && objOf(c, Shop.num(p, "productId", 0)) || type == 2 && objOf(c, Shop.num(p, "ownerId", 0));
    }

    /** A coupon as the app reads it (CouponInfo), with the products or stores it is for. */
    static JsonObject couponInfo(JsonObject c) {
        JsonObject o = c.deepCopy();
        long type = Shop.num(c, "useObjType", 0);
        if (type == 1) o.add("products", GoodsCommands.productInfos(GoodsCommands.productsById(c.getAsJsonArray("objIds"))));
        if (type == 2) {
            JsonArray users = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("objIds")) users.add(Shop.publicUser(Shop.userById(id.getAsLong())));
            o.add("users", users);
        }
        return o;
    }

    static JsonObject coupon(String couponId) {
        JsonObject c = Shop.find("coupons", "couponId", couponId);
        if (c == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "优惠券不存在");
        return c;
    }

    static JsonObject held(JsonObject user, String couponId) {
        for (JsonElement e : Shop.list("userCoupons")) {
            JsonObject uc = e.getAsJsonObject();
            if (Shop.num(uc, "userId", 0) == Shop.uid(user) && couponId.equals(Shop.str(uc, "couponId"))) return uc;
        }
        return null;
    }

    /**
     * The money the user's coupon takes off the lines (productId, buyCount, productPrice); an error
     * when the user does not hold it unused, it has ended, or the lines don't reach it.
     */
    static double discount(JsonObject user, String couponId, List<JsonObject> lines) {
        JsonObject uc = held(user, couponId);
        if (uc == null || Shop.num(uc, "state", 0) != 0) throw Shop.fail(ERR_COUPON, "优惠券不可用");
        JsonObject c = coupon(couponId);
        if (!running(c)) throw Shop.fail(ERR_COUPON, "优惠券已过期");
        double applies = 0, all = 0;
        for (JsonObject l : lines) {
            double money = l.get("productPrice").getAsDouble() * Shop.num(l, "buyCount", 0);
            all += money;
            if (forProduct(c, GoodsCommands.product(Shop.num(l, "productId", 0)))) applies += money;
        }
        if (applies == 0) throw Shop.fail(ERR_COUPON, "优惠券不适用于这些商品");
        if (Shop.num(c, "couponType", 0) == 1 && applies < c.get("reachMoney").getAsDouble()) throw Shop.fail(ERR_COUPON, "未达到优惠券使用条件");
        return Math.min(c.get("discountMoney").getAsDouble(), all);
    }

    static void use(JsonObject user, String couponId, String orderSn) {
        if (couponId == null || couponId.isEmpty()) return;
        JsonObject uc = held(user, couponId);
        uc.addProperty("state", 1);
        uc.addProperty("orderSn", orderSn);
    }

    static void release(JsonObject user, String couponId) {
        if (couponId == null || couponId.isEmpty()) return;
        JsonObject uc = held(user, couponId);
        if (uc != null) {
            uc.addProperty("state", 0);
            uc.remove("orderSn");
        }
    }

    /** GetUserCouponListReq -> GetUserCouponListRsp: couponWhether 1 the usable ones, 2 the used and ended ones. */
    static JsonObject mine(Call call) {
        JsonObject user = call.requireUser();
        boolean usable = call.num("couponWhether", 1) == 1;
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("userCoupons")) {
            JsonObject uc = e.getAsJsonObject();
            if (Shop.num(uc, "userId", 0) != Shop.uid(user)) continue;
            JsonObject c = coupon(Shop.str(uc, "couponId"));
            if ((Shop.num(uc, "state", 0) == 0 && running(c)) == usable) list.add(couponInfo(c));
        }
        JsonObject rsp = new JsonObject();
        rsp.add("lists", list);
        return rsp;
    }

    /** ClaimCouponReq -> BaseResponse: the user takes one of the coupon, while any are left. */
    static JsonObject claim(Call call) {
        JsonObject user = call.requireUser();
        JsonObject c = coupon(call.need("couponId"));
        if (!running(c)) throw Shop.fail(ERR_COUPON, "优惠券已过期");
        if (held(user, Shop.str(c, "couponId")) != null) throw Shop.fail(ERR_COUPON, "已经领取过了");
        if (Shop.num(c, "amount", 0) <= 0) throw Shop.fail(ERR_COUPON, "优惠券已领完");
        c.addProperty("amount", Shop.num(c, "amount", 0) - 1);
        JsonObject uc = new JsonObject();
        uc.add("couponId", c.get("couponId"));
        uc.add("userId", user.get("userId"));
        uc.addProperty("state", 0);
        uc.addProperty("createTime", Shop.now());
        Shop.list("userCoupons").add(uc);
        return new JsonObject();
    }

    /** GetCouponListReq -> GetUserCouponListRsp: the running coupons a store (userId) gives. */
    static JsonObject ofStore(Call call) {
        long store = call.num("userId", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (running(c) && Shop.num(c, "amount", 0) > 0 && (Shop.num(c, "ownerId", 0) == store || Shop.num(c, "useObjType", 0) == 2 && objOf(c, store))) {
                list.add(couponInfo(c));
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.add("lists", list);
        return rsp;
    }

    /** GetCouponListReq -> GetUserCouponListRsp: the running coupons for a product. */
    static JsonObject ofProduct(Call call) {
        JsonObject p = GoodsCommands.product(call.num("productId", 0));
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (running(c) && Shop.num(c, "amount", 0) > 0 && forProduct(c, p)) list.add(couponInfo(c));
        }
        JsonObject rsp = new JsonObject();
        rsp.add("lists", list);
        return rsp;
    }

    /** The user's unused coupons that the products asked about (under listKey, counts under countKey) can use. */
    static JsonObject usable(Call call, String listKey, String countKey, String outKey) {
        JsonObject user = call.requireUser();
        if (!call.data.has(listKey)) throw Shop.fail(Shop.ERR_PARAM, listKey + " is missing");
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonElement e : call.data.getAsJsonArray(listKey)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = GoodsCommands.product(Shop.num(item, "productId", 0));
            JsonObject line = new JsonObject();
            line.add("productId", p.get("productId"));
            line.addProperty("buyCount", Shop.num(item, countKey, 1));
            line.addProperty("productPrice", GoodsCommands.price(p, GoodsCommands.attr(p, Shop.num(item, "attrId", 0))));
            lines.add(line);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("userCoupons")) {
            JsonObject uc = e.getAsJsonObject();
            if (Shop.num(uc, "userId", 0) != Shop.uid(user)) continue;
            try {
                discount(user, Shop.str(uc, "couponId"), lines);
                list.add(couponInfo(coupon(Shop.str(uc, "couponId"))));
            } catch (Shop.Failure f) {
                // not usable for these products
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.add(outKey, list);
        return rsp;
    }
}
