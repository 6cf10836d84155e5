/*
 * Models a chat line in the room: the text, an optional JSON payload, a pointTime value and a
 * subtype in the public type field that starts as TYPE_TEXT. getType always returns 1, which
 * separates these from CustomerMsg's 2, while the type field tells plain text, gifts, mutes and
 * red-packet steps apart.
 */
package la.meizhi.app.im.proto;

import com.google.gson.JsonObject;

public class TextMsg extends BaseMessage {
    public static final int TYPE_TEXT = 0;

    public static final int TYPE_GIFT = 1;
    /**
     * 禁言
     */
    public static final int TYPE_MUTE = 2;
    public static final int TYPE_MUTE_DELETE = 3;

    public static final int TYPE_RP_NOTICE = 4;
    public static final int TYPE_RP_SEND = 5;
    public static final int TYPE_RP_COUNT_DOWN = 6;
    public static final int TYPE_RP_ALLOT = 7;
    public static final int TYPE_RP_SNAG = 8;
    public static final int TYPE_RP_OVER = 9;

    //=======负值消息表示本地产生的消息========
    public static final int TYPE_ENTRY = -1;//进场感谢
    public static final int TYPE_PRAISE = -3;
    public static final int TYPE_PRODUCT = -4;
    public static final int TYPE_FOLLOW = -5;
    public static final int TYPE_BOUGHT = -6;
    public static final int TYPE_SHARE = -7;
    public static final int TYPE_FRIST_PRAISE = -8;
    public static final int TYPE_BUY = -9;
    public static final int TYPE_RP_WARN = -9;

    /**
     * Subtype code; the public field and setType both write it, and no getter for it is defined
     * here.
     */
    public int type = TYPE_TEXT;
    public String txt;

    public JsonObject data;
    public long pointTime;

    public TextMsg() {
    }

    /**
     * Argument order is userId, url, name, while CustomerMsg takes name before url; because both
     * are Strings, a swap still compiles and silently mixes them up.
     */
    public TextMsg(long userId, String url, String name, String txt, long pointTime, int vip, int vipFrom, int type) {
        super();
        this.userId = userId;
        this.name = name;
        this.txt = txt;
        this.url = url;
        this.pointTime = pointTime;
        this.vip = vip;
        this.vipFrom = vipFrom;
        this.type = type;
    }

    /**
     * Same as the constructor above but also keeps the JSON payload; with the shorter constructor
     * data stays null.
     */
    public TextMsg(long userId, String url, String name, String txt, long pointTime, int vip, int vipFrom, int type, JsonObject data) {
        super();
        this.userId = userId;
        this.name = name;
        this.txt = txt;
        this.url = url;
        this.pointTime = pointTime;
        this.vip = vip;
        this.vipFrom = vipFrom;
        this.type = type;
        this.data = data;
    }

    @Override
    public int getType() {
        return 1;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    /**
     * Returns the same field as getTxt.
     */
    public String getText() {
        return txt;
    }

    public long getPointTime() {
        return pointTime;
    }

    public void setPointTime(long pointTime) {
        this.pointTime = pointTime;
    }

    @Override
    public String toString() {
        // type, data and the sender fields are left out of the text.
        return "TextMsg{" +
                "txt='" + txt + '\'' +
                ", pointTime=" + pointTime +
                '}';
    }
}
