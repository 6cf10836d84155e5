// Stands in for the shop's server: distribution, anchors reselling other sellers' products.
package shopserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The products their sellers open for distribution are listed in "agentProducts" (productId). A
 * resale is a product of the reseller in "products" with isAgent 1, sourcePid the source product
 * and agentPid its own id (the app cancels a resale by its agentPid); in the lists the source
 * shows the viewer's resale as its agentPid, with isAgent 1. Editing and cancelling a resale go
 * through the store's product commands.
 */
public class DistribCommands {
    static final int ERR_AGENT = 13; // already resold, or not open for distribution
    static final int DELETED = UserCommands.PRODUCT_DELETED;

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/distribution_list", call -> list(call, null));
        m.put("/distribution_search_list", call -> list(call, call.need("title")));
        m.put("/distribution_sublit", DistribCommands::resell);
    }

    /** The user's live resale of the source product, or null. */
    static JsonObject resale(long userId, long sourceId) {
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.num(p, "ownerId") == userId && Shop.num(p, "sourcePid") == sourceId && Shop.num(p, "productState") != DELETED) return p;
        }
        return null;
    }

    static int resales(long sourceId) {
        int n = 0;
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.num(p, "sourcePid") == sourceId && Shop.num(p, "productState") != DELETED) n++;
        }
        return n;
    }

    /** GetDistributionListReq / GetSearchDistListReq -> the products open for distribution (by title). */
    static JsonObject list(Call call, String title) {
        JsonObject user = call.requireUser();
        long userId = Shop.num(user, "userId");
        JsonArray items = new JsonArray();
        for (JsonElement e : Shop.list("agentProducts")) {
            JsonObject p = Shop.find("products", "productId", Shop.num(e.getAsJsonObject(), "productId"));
            if (p == null || Shop.num(p, "productState") != UserCommands.ON_SALE || Shop.num(p, "ownerId") == userId) continue;
            if (title != null && !Shop.str(p, "title").toLowerCase().contains(title.trim().toLowerCase())) continue;
            JsonObject v = p.deepCopy();
            JsonObject mine = resale(userId, Shop.num(p, "productId"));
            v.addProperty("isAllowAgent", 1);
            v.addProperty("isAgent", mine != null ? 1 : 0);
            v.addProperty("agentPid", mine != null ? Shop.num(mine, "productId") : 0);
            v.addProperty("byAgentProdNum", resales(Shop.num(p, "productId")));
            v.add("sellerInfo", Shop.publicUser(Shop.userById(Shop.num(p, "ownerId"))));
            items.add(v);
        }
        JsonObject rsp = Shop.page(call.data, items, new JsonObject(), "products");
        rsp.addProperty("num", rsp.getAsJsonArray("products").size());
        return rsp;
    }

    /** AddProductReq -> AddProductRsp: the user resells a source product as a product of their own. */
    static JsonObject resell(Call call) {
        JsonObject user = call.requireUser();
        long userId = Shop.num(user, "userId");
        long sourceId = call.num("agentPid", 0);
        JsonObject source = Shop.find("products", "productId", sourceId);
        if (source == null || Shop.find("agentProducts", "productId", sourceId) == null || Shop.num(source, "productState") != UserCommands.ON_SALE) {
            throw Shop.fail(ERR_AGENT, "该商品不能代售");
        }
        if (Shop.num(source, "ownerId") == userId) throw Shop.fail(ERR_AGENT, "不能代售自己的商品");
        if (resale(userId, sourceId) != null) throw Shop.fail(ERR_AGENT, "您已代售过该商品");
        String title = call.need("title").trim();
        if (!call.data.has("pictures") || call.data.getAsJsonArray("pictures").size() == 0) throw Shop.fail(Shop.ERR_PARAM, "请上传商品图片");
        double price = Double.parseDouble(call.need("price"));
        if (price < source.get("price").getAsDouble()) throw Shop.fail(Shop.ERR_PARAM, "零售价不能低于底价");
        JsonObject p = source.deepCopy();
        long id = Shop.nextId("products", "productId");
        p.addProperty("productId", id);
        p.addProperty("ownerId", userId);
        p.addProperty("sourcePid", sourceId);
        p.addProperty("agentPid", id);
        p.addProperty("isAgent", 1);
        p.addProperty("title", title);
        p.addProperty("price", price);
        p.addProperty("marketPrice", call.str("marketPrice"));
        p.addProperty("desc", call.str("desc"));
        JsonArray pictures = new JsonArray();
        for (JsonElement key : call.data.getAsJsonArray("pictures")) pictures.add(QiniuApi.url(key.getAsString()));
        p.add("pictures", pictures);
        p.addProperty("temSales", 0);
        p.addProperty("productState", UserCommands.ON_SALE);
        p.addProperty("createTime", Shop.now());
        Shop.list("products").add(p);
        JsonObject rsp = new JsonObject();
        rsp.add("product", p.deepCopy());
        return rsp;
    }
}
