package la.meizhi.app.im.entity;

/**
 * 聊天消息
 */
public class ChatEntity extends BaseMsgEntity {
    private String mChatContent;
    private String mSendUserName;
    /**
     * Filled from the TIM message timestamp.
     */
    private long mSendTime;
    /**
     * Hides the base flag, and the overrides below use this one, so the base field is never set
     * for chats.
     */
    private boolean mIsSelf;

    @Override
    public int getMsgType() {
        return MSG_TYPE_CHAT;
    }

    public void setChatContent(String msg) {
        mChatContent = msg;
    }

    public String getChatContent() {
        return mChatContent;
    }

    public String getSendUserName() {
        return mSendUserName;
    }

    public void setSendUserName(String sendUserName) {
        mSendUserName = sendUserName;
    }

    public long getSendTime() {
        return mSendTime;
    }

    public void setSendTime(long sendTime) {
        mSendTime = sendTime;
    }

    @Override
    public boolean isSelf() {
        return mIsSelf;
    }

    @Override
    public void setIsSelf(boolean isSelf) {
        mIsSelf = isSelf;
    }
}
