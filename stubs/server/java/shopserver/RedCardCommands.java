// Stands in for the shop's server: anchors' red cards (profile cards), their tags and their review.
package shopserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Cards live in "userCards" (the one /user_card_details reads): state 0 none, 1 waiting for the
 * platform's review (audit, which only a test calls), 2 refused, 3 passed. The tags to choose
 * from are the one object of "cardTags".
 */
public class RedCardCommands {
    static final int ERR_CARD = 12; // the card cannot be sent as it is
    static final String[] LISTS = {"showPics", "showViews", "styleTags", "skillTags", "statureTags", "manStatureTags",
            "adeptTags", "productTypeTags", "languageTags", "platforms"};

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/user_card_details_v2", RedCardCommands::details);
        m.put("/user_card_tags", RedCardCommands::tags);
        m.put("/submit_user_card", RedCardCommands::submit);
    }

    /** UserCardDetailsReq -> UserCardDetailsV2Rsp: the card and its owner's live room. */
    static JsonObject details(Call call) {
        JsonObject rsp = UserCommands.userCard(call);
        JsonObject room = UserCommands.room(UserCommands.needUser(call.num("userId", 0)));
        if (room != null) rsp.add("programRoom", room.deepCopy());
        return rsp;
    }

    /** UserCardTagsReq -> UserCardTagsRsp. */
    static JsonObject tags(Call call) {
        JsonArray all = Shop.list("cardTags");
        JsonObject rsp = new JsonObject();
        rsp.add("commonTags", all.size() > 0 ? all.get(0) : new JsonObject());
        return rsp;
    }

    static int size(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field).size() : 0;
    }

    /** SubmitRederReq -> SubmitRederRsp: an anchor sends the card for review. */
    static JsonObject submit(Call call) {
        JsonObject user = call.requireUser();
        JsonObject d = call.data;
        if (Shop.num(user, "role", 0) != 1) throw Shop.fail(ERR_CARD, "请先认证为红人");
        if (Shop.num(d, "hight", 0) <= 0 || Shop.num(d, "weight", 0) <= 0) throw Shop.fail(ERR_CARD, "请填写身高和体重");
        if (size(d, "showPics") == 0 || size(d, "showPics") > 20) throw Shop.fail(ERR_CARD, "请上传1-20张照片");
        if (size(d, "showViews") == 0 || size(d, "showViews") > 4) throw Shop.fail(ERR_CARD, "请上传1-4个视频");
        if (size(d, "platforms") > 3) throw Shop.fail(ERR_CARD, "最多3个案例");
        long userId = Shop.num(user, "userId", 0);
        JsonObject card = Shop.find("userCards", "userId", userId);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("userId", userId);
            card.addProperty("createTime", Shop.now());
            Shop.list("userCards").add(card);
        }
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!e.getKey().equals("userId")) card.add(e.getKey(), e.getValue());
        }
        // photos come as upload keys: keep their addresses
        JsonArray pics = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("showPics")) pics.add(QiniuApi.url(e.getAsString()));
        card.add("showPics", pics);
        for (String list : LISTS) {
            if (!card.has(list) || !card.get(list).isJsonArray()) card.add(list, new JsonArray());
        }
        card.addProperty("nickName", Shop.str(user, "userName"));
        card.addProperty("state", 1);
        card.remove("auditRemark");
        card.addProperty("lastUpdateTime", Shop.now());
        JsonObject rsp = new JsonObject();
        rsp.add("userCardInfo", card.deepCopy());
        return rsp;
    }

    /** The platform's review of a card: passed, or refused with the reason. For tests. */
    public static void audit(long userId, boolean pass, String remark) {
        synchronized (Shop.class) {
            JsonObject card = Shop.find("userCards", "userId", userId);
            if (card == null) return;
            card.addProperty("state", pass ? 3 : 2);
            if (!pass) card.addProperty("auditRemark", remark);
        }
    }
}
