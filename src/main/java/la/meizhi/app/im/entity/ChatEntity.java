/*
 * Carries one chat line: the sender name, content, send time and self flag, plus slots for the raw
 * TIM message, element and head picture path. The self flag lives in this class's own field,
 * because isSelf and setIsSelf are overridden to use it, so the base class flag is never written.
 */
package la.meizhi.app.im.entity;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;

/**
 * 聊天消息
 */
public class ChatEntity extends BaseMsgEntity {
    private String mChatContent;
    private String mSendUserName;
    /**
     * Backs both setSendTime and setTime and both getSendTime and getTime, so either pair reads
     * and writes the same value.
     */
    private long mSendTime;
    private boolean mIsSelf;
    private TIMMessage mMessage;
    private TIMElem mElem;
    private String mHeadpicPath;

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

    /**
     * Returns the same value as isSelf.
     */
    public boolean getIsSelf() {
        return mIsSelf;
    }

    public void setMessage(TIMMessage message) {
        mMessage = message;
    }

    public TIMElem getElem() {
        return mElem;
    }

    public void setElem(TIMElem elem) {
        mElem = elem;
    }

    public String getHeadpicPath() {
        return mHeadpicPath;
    }

    public void setHeadpicPath(String headpicPath) {
        mHeadpicPath = headpicPath;
    }

    /** Seconds, as the TIM timestamp: the send time under the chat screen's name. */
    public long getTime() {
        return mSendTime;
    }

    public void setTime(long time) {
        mSendTime = time;
    }
}
