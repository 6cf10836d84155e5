// Stands in for the shop's server: the goods commands (mall tab, search, product detail, cart).
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GoodsCommands {
    static final int ERR_STOCK = 8;  // fewer in stock than asked for

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/get_banner_goods", GoodsCommands::banners);
        m.put("/product_classify", GoodsCommands::classifies);
        m.put("/good_product_list", GoodsCommands::search);
        m.put("/get_recommend_hot", GoodsCommands::recommendHot);
        m.put("/get_recommend_week", GoodsCommands::recommendWeek);
        m.put("/get_single_list", GoodsCommands::singles);
        m.put("/product_details", call -> detail(call, "productInfo"));
        m.put("/get_product_detail", call -> detail(call, "product"));
        m.put("/list_ref_product_v2", GoodsCommands::relatedProducts);
        m.put("/list_ref_program", GoodsCommands::relatedPrograms);
        m.put("/list_ref_program_v2", GoodsCommands::relatedPrograms);
        m.put("/add_shopping_cart", GoodsCommands::addCart);
        m.put("/add_shopping_cart_v2", GoodsCommands::addCart);
        m.put("/shop_car_list", GoodsCommands::cartList);
        m.put("/shop_car_update", GoodsCommands::updateCart);
        m.put("/shop_car_deleted", GoodsCommands::deleteCart);
        m.put("/got_shop_car_total", GoodsCommands::cartTotal);
    }

    // ---- products ----

    static JsonObject product(long productId) {
        JsonObject p = Shop.find("products", "productId", productId);
        if (p == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "商品不存在");
        return p;
    }

    static boolean onSale(JsonObject p) {
        return Shop.num(p, "productState", UserCommands.ON_SALE) == UserCommands.ON_SALE;
    }

    static JsonArray attrs(JsonObject p) {
        return p.has("productAttrList") && p.get("productAttrList").isJsonArray()
                ? p.getAsJsonArray("productAttrList") : new JsonArray();
    }

    /** The attribute attrId of the product; null for 0; an error when the product has no such one. */
    static JsonObject attr(JsonObject p, long attrId) {
        if (attrId == 0) return null;
        for (JsonElement e : attrs(p)) {
            if (Shop.num(e.getAsJsonObject(), "attrId", 0) == attrId) return e.getAsJsonObject();
        }
        throw Shop.fail(Shop.ERR_PARAM, "规格不存在");
    }

    /** Price of one piece: the attribute's, else the product's. */
    static double price(JsonObject p, JsonObject attr) {
        return attr != null ? attr.get("price").getAsDouble() : p.get("price").getAsDouble();
    }

    static long stock(JsonObject p, JsonObject attr) {
        return Shop.num(attr != null ? attr : p, "stock", 0);
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** A product as the app reads it (ProductInfo): with its seller, prices as text and price ranges. */
    static JsonObject productInfo(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject seller = Shop.publicUser(Shop.userById(Shop.num(p, "ownerId", 0)));
        o.add("sellerInfo", seller);
        o.add("user", seller);
        double price = p.get("price").getAsDouble();
        double market = p.has("marketPrice") ? p.get("marketPrice").getAsDouble() : price;
        o.addProperty("price", money(price));
        o.addProperty("marketPrice", money(market));
        double min = price, max = price, minM = market, maxM = market;
        JsonArray a = attrs(p);
        if (a.size() > 0) {
            min = max = a.get(0).getAsJsonObject().get("price").getAsDouble();
            minM = maxM = Shop.num(a.get(0).getAsJsonObject(), "marketPrice", (long) market);
            for (JsonElement e : a) {
                double ap = e.getAsJsonObject().get("price").getAsDouble();
                double am = e.getAsJsonObject().has("marketPrice") ? e.getAsJsonObject().get("marketPrice").getAsDouble() : ap;
                min = Math.min(min, ap);
                max = Math.max(max, ap);
                minM = Math.min(minM, am);
                maxM = Math.max(maxM, am);
            }
        }
        o.addProperty("minPrice", min);
        o.addProperty("maxPrice", max);
        o.addProperty("minMarketPrice", minM);
        o.addProperty("maxMarketPrice", maxM);
        return o;
    }

    static JsonArray productInfos(List<JsonObject> products) {
        JsonArray a = new JsonArray();
        for (JsonObject p : products) a.add(productInfo(p));
        return a;
    }

    static List<JsonObject> productsOnSale() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("products")) {
            if (onSale(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<JsonObject> productsById(JsonArray ids) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (ids == null) return list;
        for (JsonElement id : ids) {
            JsonObject p = Shop.find("products", "productId", id.getAsLong());
            if (p != null && onSale(p)) list.add(p);
        }
        return list;
    }

    /** A program with its host, as ProgramInfo. */
    static JsonObject programInfo(JsonObject program) {
        JsonObject o = program.deepCopy();
        o.add("user", Shop.publicUser(Shop.userById(Shop.num(program, "userId", 0))));
        return o;
    }

    /** The programs that show the product. */
    static List<JsonObject> programsOf(long productId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("programs")) {
            JsonObject pr = e.getAsJsonObject();
            if (pr.has("productIds")) {
                for (JsonElement id : pr.getAsJsonArray("productIds")) {
                    if (id.getAsLong() == productId) list.add(programInfo(pr));
                }
            }
        }
        return list;
    }

    // ---- mall tab ----

    /** CommBannerReq -> CommBannerRsp: the shown banners of the location. */
    static JsonObject banners(Call call) {
        String location = call.need("location");
        JsonArray list = new JsonArray();
        for (JsonElement e : Shop.list("goodsBanners")) {
            JsonObject b = e.getAsJsonObject();
            if (location.equals(Shop.str(b, "location")) && Shop.num(b, "state", 0) == 1) list.add(b);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("bannerlist", list);
        return rsp;
    }

    /** BaseRequest -> GoodClassifyListRsp: the categories by their sort. */
    static JsonObject classifies(Call call) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("goodsClassifies")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(Shop.num(a, "sort", 0), Shop.num(b, "sort", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            JsonObject o = c.deepCopy();
            o.remove("productIds");
            out.add(o);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("goodClassifyList", out);
        return rsp;
    }

    static boolean inClassify(JsonObject p, String gcId) {
        JsonObject c = Shop.find("goodsClassifies", "gcId", gcId);
        if (c != null && c.has("productIds")) {
            for (JsonElement id : c.getAsJsonArray("productIds")) {
                if (id.getAsLong() == Shop.num(p, "productId", 0)) return true;
            }
        }
        if (p.has("classifyIdList")) {
            for (JsonElement id : p.getAsJsonArray("classifyIdList")) {
                if (gcId.equals(id.getAsString())) return true;
            }
        }
        return false;
    }

    /** SearchProductsByTitleReq -> SearchProductsByTitleRsp: on-sale products whose title holds the text, of the category. */
    static JsonObject search(Call call) {
        String title = call.str("title");
        String gcId = call.str("gcId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : productsOnSale()) {
            if (title != null && !title.isEmpty()
                    && !String.valueOf(Shop.str(p, "title")).toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT))) continue;
            if (gcId != null && !gcId.isEmpty() && !inClassify(p, gcId)) continue;
            found.add(productInfo(p));
        }
        return Shop.page(call.data, Shop.array(found), new JsonObject(), "productList");
    }

    /** GetRecommendOfHotPeopleReq -> GetRecommendOfHotPeopleRsp: products by sales, ranked, with their programs. */
    static JsonObject recommendHot(Call call) {
        List<JsonObject> products = productsOnSale();
        products.sort((a, b) -> Long.compare(Shop.num(b, "temSales", 0), Shop.num(a, "temSales", 0)));
        JsonArray list = new JsonArray();
        int rank = 1;
        for (JsonObject p : products) {
            JsonObject item = new JsonObject();
            item.add("productInfo", productInfo(p));
            item.add("programList", Shop.array(programsOf(Shop.num(p, "productId", 0))));
            item.addProperty("ranking", rank++);
            list.add(item);
        }
        return Shop.page(call.data, list, new JsonObject(), "rspList");
    }

    /** GetRecommendWeekReq -> GetRecommendWeekRsp: the week's picks of the location. */
    static JsonObject recommendWeek(Call call) {
        JsonObject week = Shop.find("recommendWeeks", "location", call.need("location"));
        if (week == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "暂无推荐");
        JsonObject rsp = new JsonObject();
        rsp.add("picture", week.get("picture"));
        rsp.add("recommendText", week.get("recommendText"));
        rsp.add("productList", productInfos(productsById(week.getAsJsonArray("productIds"))));
        return rsp;
    }

    /** GetSingleListReq -> GetSingleListRsp: one page of the single picks of the type. */
    static JsonObject singles(Call call) {
        JsonObject singles = Shop.find("goodsSingles", "singleType", call.num("singleType", 0));
        List<JsonObject> products = productsById(singles != null ? singles.getAsJsonArray("productIds") : null);
        return Shop.page(call.data, productInfos(products), new JsonObject(), "productList");
    }

    // ---- product detail ----

    /** GetProductDetailReq -> GetProductDetailRsp: the product (under key) with its programs and recommenders. */
    static JsonObject detail(Call call, String key) {
        JsonObject p = product(call.num("productId", 0));
        JsonObject info = productInfo(p);
        JsonArray recommends = new JsonArray();
        JsonArray anchors = new JsonArray();
        List<Long> anchorIds = new ArrayList<Long>();
        for (JsonObject program : programsOf(Shop.num(p, "productId", 0))) {
            JsonObject r = new JsonObject();
            r.add("productId", p.get("productId"));
            r.add("program", program);
            r.add("createTime", program.get("createTime"));
            recommends.add(r);
            long host = Shop.num(program, "userId", 0);
            if (!anchorIds.contains(host)) {
                anchorIds.add(host);
                anchors.add(program.get("user"));
            }
        }
        info.add("productRecommendProgramList", recommends);
        info.add("anchorUserInfoList", anchors);
        JsonObject rsp = new JsonObject();
        rsp.add(key, info);
        return rsp;
    }

    /** GetRelateProductListReqV2 -> GetRelateProductListRspV2: the seller's other products on sale. */
    static JsonObject relatedProducts(Call call) {
        long productId = call.num("productId", 0);
        long sellerId = call.num("sellerId", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : productsOnSale()) {
            if (Shop.num(p, "ownerId", 0) == sellerId && Shop.num(p, "productId", 0) != productId) list.add(p);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("products", productInfos(list));
        return rsp;
    }

    /** GetProductRefProgramList(V2)Req -> ...Rsp: the programs that show the product, paged. */
    static JsonObject relatedPrograms(Call call) {
        product(call.num("productId", 0));
        JsonArray list = Shop.array(programsOf(call.num("productId", 0)));
        if (!call.data.has("pageSize")) call.data.addProperty("pageSize", Math.max(1, list.size()));
        return Shop.page(call.data, list, new JsonObject(), "refProgramList");
    }

    // ---- cart ----

    static JsonObject cartLine(JsonObject user, long scId) {
        for (JsonElement e : Shop.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (Shop.num(c, "scId", 0) == scId && Shop.num(c, "userId", 0) == Shop.num(user, "userId", -1)) return c;
        }
        throw Shop.fail(Shop.ERR_NOT_FOUND, "购物车中没有这件商品");
    }

    static List<JsonObject> cartOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("carts")) {
            if (Shop.num(e.getAsJsonObject(), "userId", 0) == Shop.num(user, "userId", -1)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** AddShoppingCartReq -> BaseResponse: adds the count to the line of the product and attribute. */
    static JsonObject addCart(Call call) {
        JsonObject user = call.requireUser();
        JsonObject p = product(call.num("productId", 0));
        if (!onSale(p)) throw Shop.fail(Shop.ERR_PARAM, "商品已下架");
        long attrId = call.num("attrId", 0);
        if (attrId == 0 && attrs(p).size() > 0) throw Shop.fail(Shop.ERR_PARAM, "请选择规格属性");
        JsonObject attr = attr(p, attrId);
        long count = call.num("buyCount", 0);
        if (count <= 0) throw Shop.fail(Shop.ERR_PARAM, "数量有误");
        JsonObject line = null;
        for (JsonObject c : cartOf(user)) {
            if (Shop.num(c, "productId", 0) == Shop.num(p, "productId", 0) && Shop.num(c, "attrId", 0) == attrId) line = c;
        }
        long total = count + (line != null ? Shop.num(line, "buyCount", 0) : 0);
        if (total > stock(p, attr)) throw Shop.fail(ERR_STOCK, "库存不足");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("scId", Shop.nextId("carts", "scId"));
            line.add("userId", user.get("userId"));
            line.add("productId", p.get("productId"));
            line.addProperty("attrId", attrId);
            line.add("sellerId", p.get("ownerId"));
            line.addProperty("createTime", Shop.now());
            Shop.list("carts").add(line);
        }
        line.addProperty("buyCount", total);
        return new JsonObject();
    }

    /** GetCartListReq -> Response: the user's cart by seller (rspMap.lists of ShowCarInfo), sellers paged. */
    static JsonObject cartList(Call call) {
        JsonObject user = call.requireUser();
        List<Long> sellers = new ArrayList<Long>();
        List<JsonObject> lines = cartOf(user);
        Collections.reverse(lines);
        for (JsonObject c : lines) {
            if (!sellers.contains(Shop.num(c, "sellerId", 0))) sellers.add(Shop.num(c, "sellerId", 0));
        }
        JsonArray groups = new JsonArray();
        for (long seller : sellers) {
            JsonArray products = new JsonArray();
            double sum = 0;
            for (JsonObject c : lines) {
                if (Shop.num(c, "sellerId", 0) != seller) continue;
                JsonObject p = Shop.find("products", "productId", Shop.num(c, "productId", 0));
                if (p == null) continue;
                JsonObject attr = attr(p, Shop.num(c, "attrId", 0));
                JsonObject info = productInfo(p);
                info.add("scId", c.get("scId"));
                info.add("buyCount", c.get("buyCount"));
                info.addProperty("price", money(price(p, attr)));
                info.addProperty("stock", stock(p, attr));
                if (attr != null) info.add("productAttr", attr);
                products.add(info);
                sum += price(p, attr) * Shop.num(c, "buyCount", 0);
            }
            JsonObject group = new JsonObject();
            group.add("sellerInfo", Shop.publicUser(Shop.userById(seller)));
            group.add("productInfos", products);
            group.addProperty("singleSTM", money(sum));
            groups.add(group);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("rspMap", Shop.page(call.data, groups, new JsonObject(), "lists"));
        rsp.getAsJsonObject("rspMap").addProperty("num", rsp.getAsJsonObject("rspMap").getAsJsonArray("lists").size());
        return rsp;
    }

    /** UpdateShopCarReq -> BaseResponse: new counts (and attributes) of the user's lines; all or none. */
    static JsonObject updateCart(Call call) {
        JsonObject user = call.requireUser();
        if (!call.data.has("scLists")) throw Shop.fail(Shop.ERR_PARAM, "scLists is missing");
        List<Object[]> changes = new ArrayList<Object[]>();
        for (JsonElement e : call.data.getAsJsonArray("scLists")) {
            JsonObject sc = e.getAsJsonObject();
            JsonObject line = cartLine(user, Shop.num(sc, "scId", 0));
            JsonObject p = product(Shop.num(line, "productId", 0));
            long attrId = sc.has("attrId") ? Shop.num(sc, "attrId", 0) : Shop.num(line, "attrId", 0);
            long count = Shop.num(sc, "buyCount", 0);
            if (count < 1) throw Shop.fail(Shop.ERR_PARAM, "数量不能少于1");
            if (count > stock(p, attr(p, attrId))) throw Shop.fail(ERR_STOCK, "库存不足");
            changes.add(new Object[] {line, attrId, count});
        }
        for (Object[] c : changes) {
            ((JsonObject) c[0]).addProperty("attrId", (Long) c[1]);
            ((JsonObject) c[0]).addProperty("buyCount", (Long) c[2]);
        }
        return new JsonObject();
    }

    /** DeleteShopCarReq -> Response: removes the user's lines; answers the cart that is left. */
    static JsonObject deleteCart(Call call) {
        JsonObject user = call.requireUser();
        if (!call.data.has("scIds") || call.data.getAsJsonArray("scIds").size() == 0) throw Shop.fail(Shop.ERR_PARAM, "scIds is missing");
        List<JsonObject> remove = new ArrayList<JsonObject>();
        for (JsonElement id : call.data.getAsJsonArray("scIds")) remove.add(cartLine(user, id.getAsLong()));
        JsonArray carts = Shop.list("carts");
        for (JsonObject c : remove) carts.remove(c);
        call.data.remove("pageNum");
        call.data.addProperty("pageSize", 100);
        return cartList(call);
    }

    /** BaseRequest -> GetShopCarTotalRes: the number of lines in the user's cart. */
    static JsonObject cartTotal(Call call) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("pTotal", cartOf(call.requireUser()).size());
        return rsp;
    }
}
