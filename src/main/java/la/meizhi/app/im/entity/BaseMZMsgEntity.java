/*
 * Puts every custom-string message under the MZ category and holds the sender name taken from the
 * string's second field, while each subclass supplies its type code.
 */
package la.meizhi.app.im.entity;

/**
 * 自定义消息的基类
 */
public abstract class BaseMZMsgEntity extends BaseMsgEntity {
    protected String mMsgUserName;

    @Override
    public int getMsgType() {
        return MSG_TYPE_MZ;
    }

    public void setMsgUserName(String userName) {
        mMsgUserName = userName;
    }

    public String getMsgUserName() {
        return mMsgUserName;
    }

    public abstract int getMZMsgSubType(); //MZMessageCenter.MSG_*
}
