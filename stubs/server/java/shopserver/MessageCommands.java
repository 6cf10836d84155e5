// Stands in for the shop's server: the private chats (contacts, unread counts, saved messages) and the service account.
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Chat messages are kept in "chatMessages": {messageId, fromUserId, toUserId, content, createTime (s), isRead,
 * removedBy: [userId...]}. The service account (SERVICE) chats like any user but counts apart.
 */
class MessageCommands {
    static final long SERVICE = 11;
    static final int REMOVE_ONE = 1, REMOVE_ALL = 2;

    static void register(Map<String, ShopServer.Command> m) {
        m.put("/unread_num", MessageCommands::unreadNum);
        m.put("/private_chat_list", MessageCommands::contacts);
        m.put("/remove_chat_list", MessageCommands::removeContacts);
        m.put("/save_private_chat_message", MessageCommands::save);
        m.put("/clear_unread_message", MessageCommands::clearUnread);
    }

    /** The caller, who must be the user the request names (0 for none). */
    static long me(Call call, String field) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        long named = call.num(field, me);
        if (named != me) throw Shop.fail(Shop.ERR_PARAM, "用户不匹配");
        return me;
    }

    static boolean removed(JsonObject m, long userId) {
        if (!m.has("removedBy")) return false;
        for (JsonElement e : m.getAsJsonArray("removedBy")) if (e.getAsLong() == userId) return true;
        return false;
    }

    static boolean unreadTo(JsonObject m, long userId) {
        return Shop.num(m, "toUserId", 0) == userId && Shop.num(m, "isRead", 0) == 0;
    }

    /** A chat of me with other as the contacts list shows it, from its latest message. */
    static JsonObject room(long me, long other, JsonObject last, long unread) {
        JsonObject r = new JsonObject();
        r.addProperty("fromUserId", other);
        r.addProperty("toUserId", me);
        r.add("userInfo", Shop.publicUser(Shop.userById(other)));
        r.add("content", last.get("content"));
        r.add("createTime", last.get("createTime"));
        r.addProperty("unreadNum", unread);
        return r;
    }

    /** The chats of me, newest first, each with its latest message and unread count. */
    static Map<Long, JsonObject> rooms(long me, boolean service) {
        Map<Long, JsonObject> last = new LinkedHashMap<Long, JsonObject>();
        Map<Long, Long> unread = new LinkedHashMap<Long, Long>();
        // newest first; within a second (a stable sort) the later messageId
        for (JsonObject m : HomeCommands.sorted(Shop.array(HomeCommands.sorted(Shop.list("chatMessages"), "messageId", true)), "createTime", true)) {
            long from = Shop.num(m, "fromUserId", 0), to = Shop.num(m, "toUserId", 0);
            if ((from != me && to != me) || removed(m, me)) continue;
            long other = from == me ? to : from;
            if ((other == SERVICE) != service) continue;
            if (!last.containsKey(other)) last.put(other, m);
            unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + (unreadTo(m, me) ? 1 : 0));
        }
        Map<Long, JsonObject> rooms = new LinkedHashMap<Long, JsonObject>();
        for (Long other : last.keySet()) rooms.put(other, room(me, other, last.get(other), unread.get(other)));
        return rooms;
    }

    /** GetUnReadNumReq -> GetUnReadNumRes: unread private chats, service chats and system messages. */
    static JsonObject unreadNum(Call call) {
        long me = me(call, "toUserId");
        long chats = 0;
        for (JsonObject r : rooms(me, false).values()) chats += Shop.num(r, "unreadNum", 0);
        JsonObject privateChat = new JsonObject();
        privateChat.addProperty("privateChatNum", chats);

        JsonObject service = new JsonObject();
        JsonObject serviceRoom = rooms(me, true).get(SERVICE);
        long serviceNum = serviceRoom == null ? 0 : Shop.num(serviceRoom, "unreadNum", 0);
        service.addProperty("serviceNum", serviceNum);
        if (serviceNum > 0) service.add("unreadService", serviceRoom);

        JsonObject helper = new JsonObject();
        long helperNum = 0;
        JsonObject latest = null;
        for (JsonObject m : HomeCommands.sorted(Shop.list("messages"), "createTime", true)) {
            if (Shop.num(m, "userId", 0) != me || Shop.num(m, "isRead", 0) != 0) continue;
            helperNum++;
            if (latest == null) latest = m;
        }
        helper.addProperty("helperNum", helperNum);
        if (latest != null) {
            JsonObject h = new JsonObject();
            h.add("content", latest.get("content"));
            h.add("createTime", latest.get("createTime"));
            helper.add("unreadHelper", h);
        }

        JsonObject rsp = new JsonObject();
        rsp.add("privateChat", privateChat);
        rsp.add("Service", service);
        rsp.add("Helper", helper);
        return rsp;
    }

    /** GetUnReadNumReq -> GetContactsListRes: the caller's private chats, newest first. */
    static JsonObject contacts(Call call) {
        long me = me(call, "toUserId");
        JsonArray list = new JsonArray();
        for (JsonObject r : rooms(me, false).values()) list.add(r);
        JsonObject rsp = new JsonObject();
        rsp.add("privateChatRoomList", list);
        return rsp;
    }

    /** DeleteContactsReq -> DeleteContactsRes: one chat (removeType 1) or all (2) leave the caller's list. */
    static JsonObject removeContacts(Call call) {
        long me = Shop.num(call.requireUser(), "userId", 0);
        long type = call.num("removeType", 0);
        long from = call.num("fromUserId", 0), to = call.num("toUserId", 0);
        if (type == REMOVE_ONE) {
            if (from != me && to != me) throw Shop.fail(Shop.ERR_PARAM, "用户不匹配");
        } else if (type != REMOVE_ALL || to != me) {
            throw Shop.fail(Shop.ERR_PARAM, "参数错误");
        }
        long other = from == me ? to : from;
        int count = 0;
        for (JsonElement e : Shop.list("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            long f = Shop.num(m, "fromUserId", 0), t = Shop.num(m, "toUserId", 0);
            if ((f != me && t != me) || removed(m, me)) continue;
            long o = f == me ? t : f;
            if (o == SERVICE || (type == REMOVE_ONE && o != other)) continue;
            if (!m.has("removedBy")) m.add("removedBy", new JsonArray());
            m.getAsJsonArray("removedBy").add(me);
            count++;
        }
        if (count == 0) throw Shop.fail(Shop.ERR_NOT_FOUND, "联系人不存在");
        return new JsonObject();
    }

    /** SaveChatMessageReq -> SaveChatMessageRes: the caller's message to toUserId is kept, unread. */
    static JsonObject save(Call call) {
        long me = me(call, "fromUserId");
        long to = call.num("toUserId", 0);
        String content = call.str("content");
        if (to == 0 || to == me || content == null || content.trim().isEmpty()) throw Shop.fail(Shop.ERR_PARAM, "参数错误");
        if (to != SERVICE && Shop.userById(to) == null) throw Shop.fail(Shop.ERR_NOT_FOUND, "用户不存在");
        JsonObject m = new JsonObject();
        m.addProperty("messageId", Shop.nextId("chatMessages", "messageId"));
        m.addProperty("fromUserId", me);
        m.addProperty("toUserId", to);
        m.addProperty("content", content);
        m.addProperty("createTime", Shop.now() / 1000);
        m.addProperty("isRead", 0);
        Shop.list("chatMessages").add(m);
        return new JsonObject();
    }

    /** ClearUnReadMessageReq -> ClearUnReadMessageRes: fromUserId's messages to the caller are read. */
    static JsonObject clearUnread(Call call) {
        long me = me(call, "toUserId");
        long from = call.num("fromUserId", 0);
        for (JsonElement e : Shop.list("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (Shop.num(m, "fromUserId", 0) == from && unreadTo(m, me)) m.addProperty("isRead", 1);
        }
        return new JsonObject();
    }
}
