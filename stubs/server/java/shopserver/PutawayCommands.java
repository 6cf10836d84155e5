// Stands in for the shop's server: a seller publishes, edits, lists and delists products (classification tree, specs, COS video sign).
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Products as UserCommands keeps them; the classification tree is "productClassifies": {classifyId, parentId,
 * classifyName}, its top level holding the mall's categories (goodsClassifies' gcId).
 */
class PutawayCommands {
    static final int MAX_PICTURES = 8;
    static final String COS_APPID = "1250000000", COS_BUCKET = "shop-videos", COS_REGION = "sh";

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/add_product_v2", PutawayCommands::add);
        m.put("/modify_product_v4", PutawayCommands::modify);
        m.put("/product_classify_list", PutawayCommands::classifies);
        m.put("/detele_product_attr", PutawayCommands::deleteAttrs);
        m.put("/period_effective_sign", PutawayCommands::cosSign);
    }

    static String text(Call call, String field, String error) {
        String s = call.str(field);
        if (s == null || s.trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, error);
        return s.trim();
    }

    static double money(String s, String error) {
        try {
            double d = Double.parseDouble(s);
            if (d < 0.01 || d > 500000) throw Shop.fail(Shop.ERR_PARAM, "价格不合法");
            return d;
        } catch (NumberFormatException | NullPointerException e) {
            throw Shop.fail(Shop.ERR_PARAM, error);
        }
    }

    static JsonArray urls(Call call, String field, String error) {
        JsonArray out = new JsonArray();
        if (call.data.has(field) && call.data.get(field).isJsonArray()) {
            for (JsonElement e : call.data.getAsJsonArray(field)) out.add(QiniuApi.url(e.getAsString()));
        }
        if (out.size() == 0) throw Shop.fail(Shop.ERR_PARAM, error);
        if (out.size() > MAX_PICTURES) throw Shop.fail(Shop.ERR_PARAM, "最多选择" + MAX_PICTURES + "张照片");
        return out;
    }

    static long nextAttrId() {
        long max = 0;
        for (JsonElement e : Shop.list("products")) {
            for (JsonElement a : GoodsCommands.attrs(e.getAsJsonObject())) max = Math.max(max, Shop.num(a.getAsJsonObject(), "attrId", 0));
        }
        return max + 1;
    }

    /**
     * The fields both the add and the edit send: title, ship-from, prices and stock (the product's or its
     * specs'), banner pictures, detail images, description, video and classification.
     */
    static void fill(JsonObject p, Call call, String attrsField, boolean needClassify) {
        String title = text(call, "title", "商品标题不能为空");
        String shipped = text(call, "shipped", "发货地不能为空");
        JsonArray ids = call.data.has("classifyIdList") && call.data.get("classifyIdList").isJsonArray()
                ? call.data.getAsJsonArray("classifyIdList") : new JsonArray();
        if (needClassify && ids.size() == 0) throw Shop.fail(Shop.ERR_PARAM, "请选择商品分类");
        JsonArray names = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject c = Shop.find("productClassifies", "classifyId", id.getAsString());
            if (c == null) throw Shop.fail(Shop.ERR_PARAM, "商品分类不存在");
            names.add(Shop.str(c, "classifyName"));
        }
        JsonArray inAttrs = call.data.has(attrsField) && call.data.get(attrsField).isJsonArray()
                ? call.data.getAsJsonArray(attrsField) : new JsonArray();
        JsonArray attrs = new JsonArray();
        double price, market;
        long stock;
        if (inAttrs.size() > 0) {
            long attrId = nextAttrId();
            price = Double.MAX_VALUE;
            market = 0;
            stock = 0;
            for (JsonElement e : inAttrs) {
                JsonObject in = e.getAsJsonObject();
                if (Shop.str(in, "attrName") == null || Shop.str(in, "attrName").trim().isEmpty() || Shop.num(in, "stock", 0) <= 0)
                    throw Shop.fail(Shop.ERR_PARAM, "请完善规格属性");
                JsonObject a = new JsonObject();
                long id = Shop.num(in, "attrId", 0);
                a.addProperty("attrId", id != 0 ? id : attrId++);
                a.add("productId", p.get("productId"));
                a.addProperty("attrName", Shop.str(in, "attrName").trim());
                double ap = money(Shop.str(in, "price"), "请完善规格属性");
                double am = in.has("marketPrice") && in.get("marketPrice").getAsDouble() > 0 ? in.get("marketPrice").getAsDouble() : ap;
                a.addProperty("price", ap);
                a.addProperty("marketPrice", am);
                a.addProperty("stock", Shop.num(in, "stock", 0));
                a.addProperty("status", 1);
                attrs.add(a);
                price = Math.min(price, ap);
                market = Math.max(market, am);
                stock += Shop.num(in, "stock", 0);
            }
        } else {
            price = money(call.str("price"), "售价不能为空");
            market = money(call.str("marketPrice"), "市场价不能为空");
            stock = call.num("stock", 0);
            if (stock < 1 || stock >= 50000) throw Shop.fail(Shop.ERR_PARAM, "库存不合法");
        }
        JsonArray pictures = urls(call, "pictures", "请选择商品详情Banner");
        String desc = text(call, "desc", "商品详情描述不能为空");
        JsonArray details = urls(call, "detailsImage", "请选择商品详情图片");
        p.addProperty("title", title);
        p.addProperty("shipped", shipped);
        p.addProperty("price", price);
        p.addProperty("marketPrice", market);
        p.addProperty("stock", stock);
        p.add("productAttrList", attrs);
        p.add("pictures", pictures);
        p.add("detailsImage", details);
        p.addProperty("desc", desc);
        p.addProperty("videoUrl", call.str("videoUrl") == null ? "" : call.str("videoUrl"));
        if (ids.size() > 0) {
            JsonArray idStrings = new JsonArray();
            for (JsonElement id : ids) idStrings.add(id.getAsString());
            p.add("classifyIdList", idStrings);
            p.add("classifyList", names);
        }
        p.addProperty("isPost", 1);
    }

    static JsonObject answer(JsonObject p, JsonObject caller) {
        JsonObject v = UserCommands.viewProduct(p, caller);
        JsonObject rsp = new JsonObject();
        rsp.add("product", v);
        rsp.add("productInfo", v);
        return rsp;
    }

    /** AddProductReq -> AddProductRsp: a new product of the caller, on sale. */
    static JsonObject add(Call call) {
        JsonObject me = call.requireUser();
        JsonObject p = new JsonObject();
        p.addProperty("productId", Shop.nextId("products", "productId"));
        p.add("ownerId", me.get("userId"));
        fill(p, call, "gogalProductAttrList", true);
        p.addProperty("temSales", 0);
        p.addProperty("productState", UserCommands.ON_SALE);
        p.addProperty("isAgent", 0);
        p.addProperty("createTime", Shop.now());
        Shop.list("products").add(p);
        return answer(p, me);
    }

    /**
     * ModifyProductReq -> AddProductRsp: with a title, the owner's edit and its state; without, only the
     * state (1 on sale, 2 off the shelf).
     */
    static JsonObject modify(Call call) {
        JsonObject p = UserCommands.needOwnProduct(call);
        long status = call.num("status", 0);
        if (status != UserCommands.ON_SALE && status != UserCommands.SOLD_OUT) throw Shop.fail(Shop.ERR_PARAM, "状态错误");
        if (call.str("title") != null) fill(p, call, "productAttrList", false);
        p.addProperty("productState", status);
        return answer(p, call.user);
    }

    /** ProductClassifyListReq -> ProductClassifyListRsp: the classifications under parentId (0: the top level). */
    static JsonObject classifies(Call call) {
        long parent = call.num("parentId", 0);
        if (parent != 0 && Shop.find("productClassifies", "classifyId", parent) == null)
            throw Shop.fail(Shop.ERR_NOT_FOUND, "商品分类不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("productClassifies")) {
            JsonObject c = e.getAsJsonObject();
            if (Shop.num(c, "parentId", 0) != parent) continue;
            JsonObject v = c.deepCopy();
            v.addProperty("classifyLevel", level(c));
            v.addProperty("hasSubclass", Shop.find("productClassifies", "parentId", Shop.num(c, "classifyId", 0)) != null ? 1 : 0);
            v.addProperty("state", 1);
            list.add(v);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("productClassifyList", list);
        return rsp;
    }

    static int level(JsonObject c) {
        int level = 0;
        while (c != null && Shop.num(c, "parentId", 0) != 0) {
            c = Shop.find("productClassifies", "classifyId", Shop.num(c, "parentId", 0));
            level++;
        }
        return level;
    }

    /** DeleteProductAttrReq -> BaseResponse: the specs go from the caller's products. */
    static JsonObject deleteAttrs(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        if (!call.data.has("attrIdList") || call.data.getAsJsonArray("attrIdList").size() == 0)
            throw Shop.fail(Shop.ERR_PARAM, "参数错误");
        for (JsonElement id : call.data.getAsJsonArray("attrIdList")) {
            boolean found = false;
            for (JsonElement e : Shop.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (Shop.num(p, "ownerId", 0) != me) continue;
                for (Iterator<JsonElement> it = GoodsCommands.attrs(p).iterator(); it.hasNext(); ) {
                    if (Shop.num(it.next().getAsJsonObject(), "attrId", 0) == id.getAsLong()) {
                        it.remove();
                        found = true;
                    }
                }
            }
            if (!found) throw Shop.fail(Shop.ERR_NOT_FOUND, "规格不存在");
        }
        return new JsonObject();
    }

    /** PeriodEffectiveSignReq -> PeriodEffectiveSignRsp: where in COS the caller's file goes, with a sign valid an hour. */
    static JsonObject cosSign(Call call) {
        JsonObject me = call.requireUser();
        String file = text(call, "fileName", "文件名不能为空");
        String name = file.substring(file.lastIndexOf('/') + 1);
        JsonObject sign = new JsonObject();
        sign.addProperty("appid", COS_APPID);
        sign.addProperty("bucket", COS_BUCKET);
        sign.addProperty("region", COS_REGION);
        sign.addProperty("path", "/video/" + Shop.num(me, "userId", 0) + "/" + UUID.randomUUID() + "-" + name);
        sign.addProperty("srcPath", file);
        String raw = "a=" + COS_APPID + "&b=" + COS_BUCKET + "&e=" + (Shop.now() / 1000 + 3600) + "&r=" + UUID.randomUUID();
        sign.addProperty("sign", Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8)));
        JsonObject rsp = new JsonObject();
        rsp.add("cosSignInfo", sign);
        return rsp;
    }
}
