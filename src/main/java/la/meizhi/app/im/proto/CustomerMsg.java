/*
 * Models a custom chat-room event, such as joining, leaving, praise, products, follows, purchases,
 * shares, red packets and ads, as a subtype code plus a JSON payload. getType always reports 2, so
 * the outer message kind stays fixed while getMsgType tells the events apart.
 */
package la.meizhi.app.im.proto;

import com.google.gson.JsonObject;

public class CustomerMsg extends BaseMessage {
    public static final int TYPE_ENTER_GROUP = 1;
    public static final int TYPE_EXIT_GROUP = 2;
    public static final int TYPE_PRAISE = 3;
    public static final int TYPE_PRODUCT = 4;
    public static final int TYPE_FOLLOW = 5;
    public static final int TYPE_BOUGHT = 6;
    public static final int TYPE_SHARED = 7;
    public static final int TYPE_PRAISE_FIRST = 8;
    public static final int TYPE_BUYING_NEW = 9;//全局最新的下单消息，组内广播

    public static final int TYPE_RED_PACKET_QUEUE = 10;//排队信息
    public static final int TYPE_RED_PACKET_NEW = 11;//新红包就绪消息

    public static final int TYPE_ANCHOR_LIVING = 12;//主播退出前台情况下，允许退出app收到收单时

    public static final int TYPE_PUSH_AD_PUBLISH = 13;//广告推荐
    public static final int TYPE_PUSH_AD_DELETE = 14;

    /**
     * Event subtype, meant to hold one of the TYPE_ constants above; nothing in this class checks
     * the range.
     */
    private int type;
    private JsonObject data;

    public CustomerMsg() {
    }

    public CustomerMsg(long userId, String name, int type, JsonObject data) {
        // Passes an empty url, so url is not null when this constructor is used.
        this(userId, name, "", type, data);
    }

    public CustomerMsg(long userId, String name, String url, int type, JsonObject data) {
        super();
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.data = data;
        this.url = url;
    }

    @Override
    public int getType() {
        // Constant 2 for every CustomerMsg, whatever the subtype holds; TextMsg returns 1 instead.
        return 2;
    }

    public void setMsgType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return type;
    }

    public JsonObject getData() {
        return data;
    }

    @Override
    public String toString() {
        // userId, name and url are left out of the text.
        return "CustomerMsg{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
