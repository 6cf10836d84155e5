package la.meizhi.app.im.proto;

/**
 * A live-room IM message as it travels in JSON: the sender (id, name, head picture, vip) and its
 * kind, 1 for TextMsg and 2 for CustomerMsg.
 */
public abstract class BaseMessage {
    protected long userId;
    protected String name;
    protected String url;
    protected int vip;
    protected int vipFrom;

    public abstract int getType();

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getVip() {
        return vip;
    }

    public int getVipFrom() {
        return vipFrom;
    }
}
