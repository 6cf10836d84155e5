// Stands in for the shop's server: addresses, orders, their states, payments and wallet balances.
package shopserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Order states as the app names them: 0 unpaid, 2 paid (to ship), 3 shipped, 4 received,
 * -1 cancelled, -2 refund asked, -3 refunded. Payments by WeChat or Alipay stay unpaid until the
 * pay service tells the shop (notifyPaid, which only a test calls); the wallet pays at once.
 */
public class OrderCommands {
    static final int ERR_STATE = 7;    // the order is not in a state for the action
    static final int ERR_BALANCE = 9;  // the wallet holds less than the orders cost
    static final int PAY_WECHAT = 1, PAY_ALIPAY = 2, PAY_WALLET = 3;
    private static final String PAY_KEY = "shop-pay-key";

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/get_address_list", OrderCommands::addresses);
        m.put("/add_address", OrderCommands::addAddress);
        m.put("/update_address", OrderCommands::updateAddress);
        m.put("/confirm_order_v2", OrderCommands::confirmOrder);
        m.put("/create_order_v2", OrderCommands::createOrders);
        m.put("/create_order_v3", OrderCommands::createOrders);
        m.put("/order_list", OrderCommands::orderList);
        m.put("/order_detail", OrderCommands::orderDetail);
        m.put("/update_order_status", OrderCommands::updateStatus);
        m.put("/cancel_order_user", OrderCommands::cancel);
        m.put("/refund_apply_user", OrderCommands::refundApply);
        m.put("/refund_agree", OrderCommands::refundAgree);
        m.put("/repulse_refund", OrderCommands::refundRefuse);
        m.put("/get_user_balance", OrderCommands::balance);
        m.put("/pay_wallet", call -> payWallet(call, Arrays.asList(call.need("orderNumber"))));
        m.put("/pay_wallet_v2", call -> payWallet(call, orderNums(call)));
        m.put("/wxpay", call -> wxPay(call, Arrays.asList(call.need("orderNumber"))));
        m.put("/wxpay_v2", call -> wxPay(call, orderNums(call)));
        m.put("/alipay", call -> aliPay(call, Arrays.asList(call.need("orderNumber"))));
        m.put("/alipay_v2", call -> aliPay(call, orderNums(call)));
    }

    // ---- addresses ----

    static List<JsonObject> addressesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("addresses")) {
            if (Shop.num(e.getAsJsonObject(), "userId", 0) == Shop.uid(user)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** GetAddressListReq -> GetAddressListRsp: the default one first, then the newest; isDefault 1 gives only the default. */
    static JsonObject addresses(Call call) {
        List<JsonObject> list = addressesOf(call.requireUser());
        list.sort((a, b) -> Shop.num(a, "isDefault", 0) != Shop.num(b, "isDefault", 0)
                ? Long.compare(Shop.num(b, "isDefault", 0), Shop.num(a, "isDefault", 0))
                : Long.compare(Shop.num(b, "createTime", 0), Shop.num(a, "createTime", 0)));
        if (call.num("isDefault", 0) == 1) list.removeIf(a -> Shop.num(a, "isDefault", 0) != 1);
        JsonObject rsp = Shop.page(call.data, Shop.array(list), new JsonObject(), "addressList");
        rsp.addProperty("num", rsp.getAsJsonArray("addressList").size());
        return rsp;
    }

    static void checkAddress(Call call) {
        if (call.str("consignee") == null || call.str("consignee").trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "请填写收货人");
        if (call.str("contactNumber") == null || !call.str("contactNumber").matches("1\\d{10}")) throw Shop.fail(Shop.ERR_PARAM, "请填写正确的手机号码");
        if (call.str("address") == null || call.str("address").trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "请填写详细地址");
    }

    static void setFields(JsonObject a, Call call) {
        for (String f : new String[] {"consignee", "contactNumber", "address", "code"}) a.addProperty(f, call.str(f));
        a.addProperty("updateTime", Shop.now());
    }

    /** CreateAddressReq -> CreateAddressRsp: a new address; the user's first one is the default. */
    static JsonObject addAddress(Call call) {
        JsonObject user = call.requireUser();
        checkAddress(call);
        JsonObject a = new JsonObject();
        a.addProperty("addressId", Shop.nextId("addresses", "addressId"));
        a.add("userId", user.get("userId"));
        setFields(a, call);
        a.addProperty("createTime", Shop.now());
        a.addProperty("isDefault", addressesOf(user).isEmpty() ? 1 : 0);
        Shop.list("addresses").add(a);
        JsonObject rsp = new JsonObject();
        rsp.add("recAddress", a);
        return rsp;
    }

    /** UpdateAddressReq -> UpdateAddressRsp: edits the user's address; isDefault 1 makes it the only default. */
    static JsonObject updateAddress(Call call) {
        JsonObject user = call.requireUser();
        JsonObject a = null;
        for (JsonObject o : addressesOf(user)) {
            if (Shop.num(o, "addressId", 0) == call.num("addressId", 0)) a = o;
        }
        if (a == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "地址不存在");
        checkAddress(call);
        setFields(a, call);
        if (call.num("isDefault", -1) == 1) {
            for (JsonObject o : addressesOf(user)) o.addProperty("isDefault", o == a ? 1 : 0);
        } else if (call.num("isDefault", -1) == 0) {
            a.addProperty("isDefault", 0);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("recAddress", a);
        return rsp;
    }

    // ---- orders ----

    /** The lines of one seller's part of a request: product, attribute, count, program, checked against stock. */
    static List<JsonObject> lines(JsonObject detail, Map<String, Long> taken) {
        long seller = Shop.num(detail, "sellerId", 0);
        if (!detail.has("productIdList") || detail.getAsJsonArray("productIdList").size() == 0) throw Shop.fail(Shop.ERR_PARAM, "productIdList is missing");
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonElement e : detail.getAsJsonArray("productIdList")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = GoodsCommands.product(Shop.num(item, "productId", 0));
            if (!GoodsCommands.onSale(p)) throw Shop.fail(Shop.ERR_PARAM, "商品已下架");
            if (Shop.num(p, "ownerId", 0) != seller) throw Shop.fail(Shop.ERR_PARAM, "商品不属于该卖家");
            long attrId = Shop.num(item, "productAttrId", 0);
            if (attrId == 0 && GoodsCommands.attrs(p).size() > 0) throw Shop.fail(Shop.ERR_PARAM, "请选择规格属性");
            JsonObject attr = GoodsCommands.attr(p, attrId);
            long count = Shop.num(item, "buyCount", 0);
            if (count <= 0) throw Shop.fail(Shop.ERR_PARAM, "数量有误");
            String key = p.get("productId").getAsString() + "/" + attrId;
            long want = count + (taken.containsKey(key) ? taken.get(key) : 0);
            if (want > GoodsCommands.stock(p, attr)) throw Shop.fail(GoodsCommands.ERR_STOCK, "库存不足");
            taken.put(key, want);
            JsonObject line = new JsonObject();
            line.add("productId", p.get("productId"));
            line.addProperty("attrId", attrId);
            line.addProperty("buyCount", count);
            line.addProperty("programId", Shop.num(item, "programId", 0));
            line.addProperty("productPrice", GoodsCommands.price(p, attr));
            line.add("productMarketPrice", p.has("marketPrice") ? p.get("marketPrice") : p.get("price"));
            line.add("productTitle", p.get("title"));
            line.addProperty("pictures", p.has("pictures") ? String.join(",", strings(p.getAsJsonArray("pictures"))) : "");
            if (attr != null) line.add("attrName", attr.get("attrName"));
            lines.add(line);
        }
        return lines;
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    static double sum(List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject l : lines) sum += l.get("productPrice").getAsDouble() * Shop.num(l, "buyCount", 0);
        return sum;
    }

    /** ConfirmOrderReq -> ResponseBody: each seller's lines priced, with the totals. */
    static JsonObject confirmOrder(Call call) {
        call.requireUser();
        if (!call.data.has("orderDetail")) throw Shop.fail(Shop.ERR_PARAM, "orderDetail is missing");
        Map<String, Long> taken = new LinkedHashMap<String, Long>();
        JsonArray details = new JsonArray();
        long num = 0;
        double total = 0;
        for (JsonElement e : call.data.getAsJsonArray("orderDetail")) {
            JsonObject d = e.getAsJsonObject();
            List<JsonObject> lines = lines(d, taken);
            JsonObject seller = Shop.userById(Shop.num(d, "sellerId", 0));
            JsonObject out = new JsonObject();
            out.add("sellerId", d.get("sellerId"));
            out.add("sellerName", seller.get("userName"));
            out.add("headPic", seller.get("headPic"));
            out.add("vip", seller.get("vip"));
            out.add("vipFrom", seller.get("vipFrom"));
            JsonArray items = new JsonArray();
            long count = 0;
            for (JsonObject l : lines) {
                JsonObject item = new JsonObject();
                item.add("productId", l.get("productId"));
                item.add("buyCount", l.get("buyCount"));
                item.add("productAttrId", l.get("attrId"));
                item.add("programId", l.get("programId"));
                item.add("title", l.get("productTitle"));
                item.addProperty("picture", l.get("pictures").getAsString().split(",")[0]);
                item.add("price", l.get("productPrice"));
                if (l.has("attrName")) item.add("attrName", l.get("attrName"));
                items.add(item);
                count += Shop.num(l, "buyCount", 0);
            }
            out.add("productIdList", items);
            out.addProperty("sumProductNum", count);
            out.addProperty("sumPrice", sum(lines));
            out.addProperty("postage", 0);
            details.add(out);
            num += count;
            total += sum(lines);
        }
        JsonObject confirm = new JsonObject();
        confirm.add("orderDetail", details);
        confirm.addProperty("totalProductNum", num);
        confirm.addProperty("totalPrice", total);
        JsonObject rsp = new JsonObject();
        rsp.add("confirmOrder", confirm);
        return rsp;
    }

    /**
     * CreateOrderInfoReq / SubmitOrderReq -> CreateOrderInfoRsp / OrderListSubmit: one unpaid order a
     * seller, totalling its lines less its coupon; takes the stock, the coupon and the cart lines.
     */
    static JsonObject createOrders(Call call) {
        JsonObject user = call.requireUser();
        for (String f : new String[] {"consignee", "contactPhone", "address"}) {
            if (call.str(f) == null || call.str(f).isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "请添加收货地址");
        }
        if (!call.data.has("orderDetail") || call.data.getAsJsonArray("orderDetail").size() == 0) throw Shop.fail(Shop.ERR_PARAM, "orderDetail is missing");
        Map<String, Long> taken = new LinkedHashMap<String, Long>();
        List<JsonObject> orders = new ArrayList<JsonObject>();
        List<String> coupons = new ArrayList<String>();
        long id = Shop.nextId("orders", "orderId");
        for (JsonElement e : call.data.getAsJsonArray("orderDetail")) {
            JsonObject d = e.getAsJsonObject();
            List<JsonObject> lines = lines(d, taken);
            String couponId = Shop.str(d, "userCouponId");
            double discount = 0;
            if (couponId != null && !couponId.isEmpty()) {
                if (coupons.contains(couponId)) throw Shop.fail(CouponCommands.ERR_COUPON, "优惠券不可用");
                coupons.add(couponId);
                discount = CouponCommands.discount(user, couponId, lines);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", id);
            o.addProperty("orderSn", String.valueOf(1000000000L + id));
            o.add("buyUserId", user.get("userId"));
            o.add("sellerUserId", d.get("sellerId"));
            o.addProperty("status", 0);
            o.addProperty("postage", 0);
            o.addProperty("couponPrice", discount);
            o.addProperty("totalPrice", Math.max(0, sum(lines) - discount));
            o.addProperty("payMode", 0);
            o.addProperty("orderType", call.num("orderType", 0));
            o.addProperty("isAgent", 0);
            o.addProperty("clsd", 0);
            o.addProperty("consignee", call.str("consignee"));
            o.addProperty("consigneePhone", call.str("contactPhone"));
            o.addProperty("address", call.str("address"));
            o.addProperty("postcode", call.str("postcode"));
            o.addProperty("buyerRemark", Shop.str(d, "buyerRemark"));
            o.addProperty("userCouponId", couponId);
            o.addProperty("programId", lines.get(0).get("programId").getAsLong());
            o.addProperty("createTime", Shop.now());
            o.addProperty("updateTime", Shop.now());
            JsonArray ls = new JsonArray();
            for (JsonObject l : lines) {
                l.addProperty("dId", id * 100 + ls.size() + 1);
                ls.add(l);
            }
            o.add("lines", ls);
            orders.add(o);
            id++;
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            moveStock(o, -1);
            CouponCommands.use(user, Shop.str(o, "userCouponId"), Shop.str(o, "orderSn"));
            for (JsonElement l : o.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                for (JsonObject c : GoodsCommands.cartOf(user)) {
                    if (Shop.num(c, "productId", 0) == Shop.num(line, "productId", 0)
                            && Shop.num(c, "attrId", 0) == Shop.num(line, "attrId", 0)) Shop.list("carts").remove(c);
                }
            }
            Shop.list("orders").add(o);
            out.add(orderInfo(o, user));
        }
        JsonObject rsp = new JsonObject();
        rsp.add("orderList", out);
        return rsp;
    }

    /** Takes (sign -1) or gives back (+1) the stock of the order's lines. */
    static void moveStock(JsonObject order, int sign) {
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject p = Shop.find("products", "productId", Shop.num(l, "productId", 0));
            if (p == null) continue;
            long n = sign * Shop.num(l, "buyCount", 0);
            JsonObject attr = Shop.num(l, "attrId", 0) == 0 ? null : GoodsCommands.attr(p, Shop.num(l, "attrId", 0));
            if (attr != null) attr.addProperty("stock", Shop.num(attr, "stock", 0) + n);
            p.addProperty("stock", Shop.num(p, "stock", 0) + n);
            if (sign < 0) p.addProperty("temSales", Shop.num(p, "temSales", 0) - n);
        }
    }

    /** An order as the app reads it (OrderInfo), userInfo being the other party of the viewer. */
    static JsonObject orderInfo(JsonObject o, JsonObject viewer) {
        JsonObject info = o.deepCopy();
        info.remove("lines");
        info.remove("userCouponId");
        info.remove("prevStatus");
        JsonObject buyer = Shop.publicUser(Shop.userById(Shop.num(o, "buyUserId", 0)));
        JsonObject seller = Shop.publicUser(Shop.userById(Shop.num(o, "sellerUserId", 0)));
        info.add("buyUserInfo", buyer);
        info.add("userInfo", Shop.uid(viewer) == Shop.num(o, "sellerUserId", -1) ? buyer : seller);
        info.add("sellUserName", seller.get("userName"));
        JsonArray details = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.add("orderId", o.get("orderId"));
            d.add("state", o.get("status"));
            d.add("createTime", o.get("createTime"));
            d.addProperty("pic", d.get("pictures").getAsString().split(",")[0]);
            details.add(d);
        }
        info.add("gogalOrderDetail", details);
        JsonObject first = details.get(0).getAsJsonObject();
        for (String f : new String[] {"productId", "productTitle", "productPrice", "productMarketPrice", "buyCount", "pictures"}) info.add(f, first.get(f));
        return info;
    }

    static JsonObject order(JsonObject user, String orderSn) {
        JsonObject o = Shop.find("orders", "orderSn", orderSn);
        if (o == null || (Shop.num(o, "buyUserId", 0) != Shop.uid(user) && Shop.num(o, "sellerUserId", 0) != Shop.uid(user))) {
            throw Shop.fail(Shop.ERR_NOT_FOUND, "订单不存在");
        }
        return o;
    }

    static void need(JsonObject o, JsonObject user, String side, long... states) {
        if (Shop.num(o, side, 0) != Shop.uid(user)) throw Shop.fail(ERR_STATE, "无权操作该订单");
        for (long s : states) {
            if (Shop.num(o, "status", 99) == s) return;
        }
        throw Shop.fail(ERR_STATE, "订单状态已改变");
    }

    static void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        o.addProperty("updateTime", Shop.now());
    }

    /** GetBuyListReq -> GetBuyListRsp: the user's orders as buyer (buyUserId) or seller (sellerUserId), by status tab. */
    static JsonObject orderList(Call call) {
        JsonObject user = call.requireUser();
        String side = call.data.has("buyUserId") && !call.data.get("buyUserId").isJsonNull() ? "buyUserId" : "sellerUserId";
        if (call.num(side, -1) != Shop.uid(user)) throw Shop.fail(Shop.ERR_PARAM, side + " is not the user");
        Long status = call.str("status") == null ? null : call.num("status", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            long s = Shop.num(o, "status", 0);
            if (Shop.num(o, side, 0) != Shop.uid(user) || Shop.num(o, "isAgent", 0) != call.num("isAgent", 0)) continue;
            if (call.str("orderType") != null && Shop.num(o, "orderType", 0) != call.num("orderType", 0)) continue;
            if (status != null && !(s == status || status == 0 && s == 1 || status == -2 && s == -8)) continue;
            list.add(0, orderInfo(o, user));
        }
        JsonObject rsp = Shop.page(call.data, Shop.array(list), new JsonObject(), "orderList");
        rsp.addProperty("num", rsp.getAsJsonArray("orderList").size());
        return rsp;
    }

    /** GetOrderDetailReq -> OrderInfo: one order of the user, buyer or seller. */
    static JsonObject orderDetail(Call call) {
        JsonObject user = call.requireUser();
        JsonObject o = Shop.find("orders", "orderId", call.num("orderId", 0));
        if (o == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "订单不存在");
        return orderInfo(order(user, Shop.str(o, "orderSn")), user);
    }

    /** UpdateOrderReq -> UpdateOrderRsp: orderChange 1 the seller ships (with the parcel), 2 the buyer confirms receipt. */
    static JsonObject updateStatus(Call call) {
        JsonObject user = call.requireUser();
        JsonObject o = order(user, call.need("orderNumber"));
        long change = call.num("orderChange", 0);
        if (change == 1) {
            need(o, user, "sellerUserId", 2);
            if (call.str("logisticsName") == null || call.str("logisticsName").isEmpty()
                    || call.str("logisticsNum") == null || call.str("logisticsNum").isEmpty()) {
                throw Shop.fail(Shop.ERR_PARAM, "请填写物流信息");
            }
            for (String f : new String[] {"logisticsId", "logisticsName", "logisticsNum"}) o.addProperty(f, call.str(f));
            setStatus(o, 3);
        } else if (change == 2) {
            need(o, user, "buyUserId", 3);
            setStatus(o, 4);
            addBalance(Shop.num(o, "sellerUserId", 0), o.get("totalPrice").getAsDouble());
        } else {
            throw Shop.fail(Shop.ERR_PARAM, "orderChange is not 1 or 2");
        }
        return new JsonObject();
    }

    /** OrderOperationReq -> OrderOperationRsp: the buyer cancels an unpaid order; stock and coupon come back. */
    static JsonObject cancel(Call call) {
        JsonObject user = call.requireUser();
        JsonObject o = order(user, call.need("orderSn"));
        need(o, user, "buyUserId", 0, 1);
        setStatus(o, -1);
        moveStock(o, 1);
        CouponCommands.release(user, Shop.str(o, "userCouponId"));
        return Shop.operated();
    }

    /** OrderOperationReq -> BaseResponse: the buyer asks a refund of a paid order, with the reason. */
    static JsonObject refundApply(Call call) {
        JsonObject user = call.requireUser();
        JsonObject o = order(user, call.need("orderSn"));
        need(o, user, "buyUserId", 2, 3, 5);
        if (Shop.num(o, "clsd", 0) == 1) throw Shop.fail(ERR_STATE, "该订单不能再申请退款");
        o.addProperty("refundReason", call.need("buyerRemark"));
        o.add("prevStatus", o.get("status"));
        setStatus(o, -2);
        return new JsonObject();
    }

    /** OrderOperationReq -> OrderOperationRsp: the seller agrees; a wallet payment goes back to the buyer. */
    static JsonObject refundAgree(Call call) {
        JsonObject user = call.requireUser();
        JsonObject o = order(user, call.need("orderSn"));
        need(o, user, "sellerUserId", -2);
        setStatus(o, -3);
        if (Shop.num(o, "payMode", 0) == PAY_WALLET) addBalance(Shop.num(o, "buyUserId", 0), o.get("totalPrice").getAsDouble());
        return Shop.operated();
    }

    /** OrderOperationReq -> OrderOperationRsp: the seller refuses; the order goes back, and no refund can be asked again. */
    static JsonObject refundRefuse(Call call) {
        JsonObject user = call.requireUser();
        JsonObject o = order(user, call.need("orderSn"));
        need(o, user, "sellerUserId", -2);
        setStatus(o, (int) Shop.num(o, "prevStatus", 2));
        o.addProperty("clsd", 1);
        return Shop.operated();
    }

    // ---- wallet and payments ----

    static void addBalance(long userId, double amount) {
        JsonObject w = WalletCommands.wallet(userId);
        w.addProperty("balance", WalletCommands.round(w.get("balance").getAsDouble() + amount));
    }

    /** BaseRequest -> GetUserBalance: the user's wallet. */
    static JsonObject balance(Call call) {
        JsonObject w = WalletCommands.wallet(Shop.uid(call.requireUser()));
        JsonObject info = new JsonObject();
        info.add("balance", w.get("balance"));
        info.addProperty("notInBalance", Shop.num(w, "notInBalance", 0));
        JsonObject rsp = new JsonObject();
        rsp.add("rsp", info);
        return rsp;
    }

    static List<String> orderNums(Call call) {
        if (!call.data.has("orderNums") || call.data.getAsJsonArray("orderNums").size() == 0) throw Shop.fail(Shop.ERR_PARAM, "orderNums is missing");
        return strings(call.data.getAsJsonArray("orderNums"));
    }

    /** The buyer's unpaid orders of the numbers, with their total. */
    static List<JsonObject> unpaid(JsonObject user, List<String> orderSns) {
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (String sn : orderSns) {
            JsonObject o = order(user, sn);
            need(o, user, "buyUserId", 0, 1);
            orders.add(o);
        }
        return orders;
    }

    static double total(List<JsonObject> orders) {
        double t = 0;
        for (JsonObject o : orders) t += o.get("totalPrice").getAsDouble();
        return WalletCommands.round(t);
    }

    static void paid(List<JsonObject> orders, int payMode) {
        for (JsonObject o : orders) {
            setStatus(o, 2);
            o.addProperty("payMode", payMode);
            o.addProperty("payEndTime", Shop.now());
        }
    }

    /** WalletPayReq / CommPayReq -> WalletPayRsp: pays the orders from the balance, with the pay password. */
    static JsonObject payWallet(Call call, List<String> orderSns) {
        JsonObject user = call.requireUser();
        List<JsonObject> orders = unpaid(user, orderSns);
        WalletCommands.needPayPwd(Shop.uid(user), call.str("userPayPwd"));
        double total = total(orders);
        if (total > WalletCommands.balance(Shop.uid(user))) throw Shop.fail(ERR_BALANCE, "余额不足");
        addBalance(Shop.uid(user), -total);
        paid(orders, PAY_WALLET);
        return Shop.operated();
    }

    /** A payment waiting for the pay service's word, kept in "payments". */
    static JsonObject payment(JsonObject user, List<JsonObject> orders, int payMode) {
        JsonObject pay = new JsonObject();
        pay.addProperty("tradeNo", UUID.randomUUID().toString().replace("-", ""));
        pay.add("userId", user.get("userId"));
        JsonArray sns = new JsonArray();
        for (JsonObject o : orders) sns.add(o.get("orderSn"));
        pay.add("orderSns", sns);
        pay.addProperty("amount", total(orders));
        pay.addProperty("payMode", payMode);
        pay.addProperty("state", 0);
        pay.addProperty("createTime", Shop.now());
        Shop.list("payments").add(pay);
        return pay;
    }

    /** WxPayReq / CommPayReq -> WxPayRsp: a WeChat prepay order of the unpaid orders, signed. */
    static JsonObject wxPay(Call call, List<String> orderSns) {
        JsonObject user = call.requireUser();
        JsonObject pay = payment(user, unpaid(user, orderSns), PAY_WECHAT);
        Map<String, String> f = new TreeMap<String, String>();
        f.put("appid", "YOUR_WX_APP_ID");
        f.put("partnerid", "1900000109");
        // The prepayid is the stub's own random tradeNo, and appid and partnerid are fixed values.
        // A real WeChat app payment instead needs a prepay id that WeChat's unified-order API
        // issues for the merchant's own app id and merchant id.
        f.put("prepayid", Shop.str(pay, "tradeNo"));
        f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        f.put("timestamp", String.valueOf(Shop.now() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JsonObject rsp = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) rsp.addProperty(e.getKey().equals("package") ? "mpackage" : e.getKey(), e.getValue());
        rsp.addProperty("sign", WalletCommands.md5(s + "key=" + PAY_KEY).toUpperCase());
        return rsp;
    }

    /** AliPayCreateReq / CommPayReq -> AliPayCreateRsp: the signed Alipay order string of the unpaid orders. */
    static JsonObject aliPay(Call call, List<String> orderSns) {
        JsonObject user = call.requireUser();
        JsonObject pay = payment(user, unpaid(user, orderSns), PAY_ALIPAY);
        String info = "partner=\"2088000000000000\"&seller_id=\"shop@test-shop.example\"&out_trade_no=\"" + Shop.str(pay, "tradeNo")
                + "\"&subject=\"" + String.join(",", orderSns) + "\"&total_fee=\"" + GoodsCommands.money(pay.get("amount").getAsDouble())
                + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
        JsonObject rsp = new JsonObject();
        rsp.addProperty("aliPay", info + "&sign=\"" + WalletCommands.md5(info + PAY_KEY) + "\"&sign_type=\"MD5\"");
        return rsp;
    }

    /** What the pay service tells the shop once a payment is made: its orders are paid. For tests. */
    public static synchronized void notifyPaid(String tradeNo) {
        synchronized (Shop.class) {
            JsonObject pay = Shop.find("payments", "tradeNo", tradeNo);
            if (pay == null || Shop.num(pay, "state", 0) == 1) return;
            pay.addProperty("state", 1);
            List<JsonObject> orders = new ArrayList<JsonObject>();
            for (JsonElement sn : pay.getAsJsonArray("orderSns")) orders.add(Shop.find("orders", "orderSn", sn.getAsString()));
            paid(orders, (int) Shop.num(pay, "payMode", 0));
        }
    }
}
