// Stands in for the shop's server: the search commands (global search with its tabs, the older "visiting" search, one user's content, tags).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SearchCommands {
    /** How many of each kind the searches over all kinds give. */
    static final int ALL_LIMIT = 3, VISITING_LIMIT = 5;
    // OnlySearchReq / SearchByUserIdReq types
    static final int PROGRAM = 1, PRODUCT = 2, USER = 3, GOGAL_NO = 5;
    static final int BY_USER_PROGRAM = 1, BY_USER_PARADE = 2, BY_USER_PRODUCT = 3;

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/all_search_list", SearchCommands::all);
        m.put("/search_star_list", c -> paged(c, users(c, text(c)), "userInfo"));
        m.put("/search_product_list", c -> paged(c, products(text(c), 0), "productInfo"));
        m.put("/search_program_list", c -> paged(c, programs(c, text(c), 0, -1), "programInfo"));
        m.put("/search_all", SearchCommands::visiting);
        m.put("/search_only", SearchCommands::only);
        m.put("/search_all_v2", SearchCommands::byUser);
        m.put("/search_tag", SearchCommands::byTag);
    }

    /** The searched text; an empty one is refused. */
    static String text(Call call) {
        String t = call.str("title");
        if (t == null || t.trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "搜索内容不能为空");
        return t.trim().toLowerCase(Locale.ROOT);
    }

    static boolean holds(JsonObject o, String field, String text) {
        String v = Shop.str(o, field);
        return v != null && v.toLowerCase(Locale.ROOT).contains(text);
    }

    static List<JsonObject> users(Call call, String text) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (holds(u, "userName", text)) list.add(HomeCommands.userView(u, HomeCommands.viewer(call)));
        }
        return list;
    }

    /** On-sale products whose title holds the text, of the owner (0: anyone's). */
    static List<JsonObject> products(String text, long ownerId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : GoodsCommands.productsOnSale()) {
            if (ownerId != 0 && Shop.num(p, "ownerId", 0) != ownerId) continue;
            if (holds(p, "title", text)) list.add(GoodsCommands.productInfo(p));
        }
        return list;
    }

    /** Programs whose title holds the text, newest first, of the owner (0: anyone's), in the state (-1: any). */
    static List<JsonObject> programs(Call call, String text, long ownerId, long state) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : HomeCommands.sorted(Shop.list("programs"), "programId", true)) {
            if (ownerId != 0 && Shop.num(p, "userId", 0) != ownerId) continue;
            if (state >= 0 && HomeCommands.state(p) != state) continue;
            if (holds(p, "title", text)) list.add(HomeCommands.programView(p, HomeCommands.viewer(call)));
        }
        return list;
    }

    /** Live rooms whose number or owner's name holds the text. */
    static List<JsonObject> rooms(String text) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("liveRooms")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject owner = Shop.userById(Shop.num(r, "userId", 0));
            if (holds(r, "roomNo", text) || (owner != null && holds(owner, "userName", text))) {
                JsonObject v = r.deepCopy();
                v.add("userInfo", Shop.publicUser(owner));
                list.add(v);
            }
        }
        return list;
    }

    static JsonArray first(List<JsonObject> list, int n) {
        return Shop.array(list.subList(0, Math.min(n, list.size())));
    }

    static JsonObject paged(Call call, List<JsonObject> items, String key) {
        JsonObject rsp = Shop.page(call.data, Shop.array(items), new JsonObject(), key);
        rsp.addProperty("num", rsp.getAsJsonArray(key).size());
        return rsp;
    }

    /** GetAllSearchListReq -> GetAllSearchListRes: the first stars, products and programs. */
    static JsonObject all(Call call) {
        String text = text(call);
        JsonObject rsp = new JsonObject();
        rsp.add("userInfo", first(users(call, text), ALL_LIMIT));
        rsp.add("productInfo", first(products(text, 0), ALL_LIMIT));
        rsp.add("programInfo", first(programs(call, text, 0, -1), ALL_LIMIT));
        return rsp;
    }

    /** SearchTitleByAppReq -> SearchTitleByAppRsp: the first users, programs, rooms and products. */
    static JsonObject visiting(Call call) {
        String text = text(call);
        JsonObject rsp = new JsonObject();
        rsp.add("userInfo", first(users(call, text), VISITING_LIMIT));
        rsp.add("programInfo", first(programs(call, text, 0, -1), VISITING_LIMIT));
        rsp.add("programRoomInfo", first(rooms(text), VISITING_LIMIT));
        rsp.add("productInfo", first(products(text, 0), VISITING_LIMIT));
        return rsp;
    }

    /** OnlySearchReq -> OnlySearchRsp: one kind, paged. */
    static JsonObject only(Call call) {
        String text = text(call);
        long type = call.num("type", 0);
        if (type == PROGRAM) return paged(call, programs(call, text, 0, -1), "programInfo");
        if (type == PRODUCT) return paged(call, products(text, 0), "productInfo");
        if (type == USER) return paged(call, users(call, text), "userInfo");
        if (type == GOGAL_NO) return paged(call, rooms(text), "programRoomInfo");
        throw Shop.fail(Shop.ERR_PARAM, "搜索类型错误");
    }

    /** SearchByUserIdReq -> SearchByUserIdRsp: one user's programs, previews and products; one kind paged when type is set. */
    static JsonObject byUser(Call call) {
        String text = text(call);
        long owner = call.num("targetUserId", 0);
        if (Shop.userById(owner) == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "用户不存在");
        List<JsonObject> programs = new ArrayList<JsonObject>(), parades = new ArrayList<JsonObject>();
        for (JsonObject p : programs(call, text, owner, -1)) {
            (HomeCommands.state(p) == HomeCommands.PARADE ? parades : programs).add(p);
        }
        List<JsonObject> products = products(text, owner);
        long type = call.num("type", 0);
        if (type == 0) {
            JsonObject rsp = new JsonObject();
            rsp.add("programInfoList", first(programs, VISITING_LIMIT));
            rsp.add("paradeProgramInfoList", first(parades, VISITING_LIMIT));
            rsp.add("productInfoList", first(products, VISITING_LIMIT));
            rsp.addProperty("hasMore", 0);
            return rsp;
        }
        if (type == BY_USER_PROGRAM) return Shop.page(call.data, Shop.array(programs), new JsonObject(), "programInfoList");
        if (type == BY_USER_PARADE) return Shop.page(call.data, Shop.array(parades), new JsonObject(), "paradeProgramInfoList");
        if (type == BY_USER_PRODUCT) return Shop.page(call.data, Shop.array(products), new JsonObject(), "productInfoList");
        throw Shop.fail(Shop.ERR_PARAM, "搜索类型错误");
    }

    /** SearchProgramTagReq -> SearchProgramTagRsp: the programs with the tag, newest first. */
    static JsonObject byTag(Call call) {
        String tag = call.str("programTags");
        if (tag == null || tag.isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "标签不能为空");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : HomeCommands.sorted(Shop.list("programs"), "programId", true)) {
            if (!p.has("tags")) continue;
            for (JsonElement t : p.getAsJsonArray("tags")) {
                if (tag.equals(t.getAsString())) {
                    list.add(HomeCommands.programView(p, HomeCommands.viewer(call)));
                    break;
                }
            }
        }
        return paged(call, list, "rspList");
    }
}
