/*
 * Shared base for every message entity: it holds the sender id and whether the current user sent
 * the message, and each subclass reports its category through getMsgType.
 */
package la.meizhi.app.im.entity;

/**
 * 表示消息的基类, 系统消息、聊天消息与自定义消息都继承这个类
 */
public abstract class BaseMsgEntity {
    public final static int MSG_TYPE_SYS = 1;
    public final static int MSG_TYPE_CHAT = 2;
    public final static int MSG_TYPE_MZ = 3;

    protected int mMsgType; //具体类型
    /**
     * MZMessageCenter fills this from the TIM sender id parsed as a long.
     */
    protected long mMsgUserId;
    private boolean mIsSelf;
    public void setMsgUserId(long id) {
        mMsgUserId = id;
    }

    public long getMsgUserId() {
        return mMsgUserId;
    }

    //是否是自己发送的消息
    public void setIsSelf(boolean isSelf) {
        this.mIsSelf = isSelf;
    }

    public boolean isSelf() {
        return mIsSelf;
    }

    //获取大类消息类型： MSG_TYPE_*
    public abstract int getMsgType();
}
