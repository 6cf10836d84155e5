// Stands in for the coupon-shop open API the Moshop pages read (open.shop-api.example, plain http):
// goods by category and by keyword, from the "moshopItems" collection.
package shopserver;

import java.io.IOException;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class MoshopApi {
    static final int PAGE_SIZE = 20;

    static void register(Map<String, HttpHandler> m) {
        m.put("/api.php", MoshopApi::goods);
    }

    /**
     * GET /api.php?cat=&page= (a category, 0 the picks) or /api.php/index/index/search?page=&keyword=:
     * {state, data: one page of 20 goods, total}.
     */
    static void goods(HttpExchange ex) throws IOException {
        Map<String, String> q = QiniuApi.query(ex.getRequestURI().getRawQuery());
        boolean search = ex.getRequestURI().getPath().endsWith("/search");
        String keyword = q.get("keyword");
        if (search && (keyword == null || keyword.trim().isEmpty())) {
            QiniuApi.send(ex, 200, answer(false, new JsonArray(), 0));
            return;
        }
        int page;
        long cat;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
            cat = search ? -1 : Long.parseLong(q.getOrDefault("cat", "0"));
        } catch (NumberFormatException e) {
            QiniuApi.send(ex, 400, QiniuApi.error("page and cat are numbers"));
            return;
        }
        JsonArray all = new JsonArray();
        synchronized (Shop.class) {
            for (JsonElement e : Shop.list("moshopItems")) {
                JsonObject item = e.getAsJsonObject();
                boolean fits = search ? String.valueOf(Shop.str(item, "title")).contains(keyword.trim())
                        : cat == 0 ? Shop.num(item, "pick", 0) == 1 : Shop.num(item, "cat", -1) == cat;
                if (fits) all.add(item.deepCopy());
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) data.add(all.get(i));
        QiniuApi.send(ex, 200, answer(true, data, all.size()));
    }

    private static JsonObject answer(boolean state, JsonArray data, int total) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("state", state);
        rsp.add("data", data);
        rsp.addProperty("total", total);
        return rsp;
    }
}
