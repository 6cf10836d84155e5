/*
 * Records which group event a system element reported, as one of the SYS_GROUP codes, and reports
 * the system category.
 */
package la.meizhi.app.im.entity;

/**
 * 表示IM系统发送的消息
 */
public class SystemMsgEntity extends BaseMsgEntity {
    public final static int SYS_GROUP_DELETE = 1;  //群解散
    public final static int SYS_GROUP_KICK_OFF_FROM_GROUP = 2; //被踢出群组
    public final static int SYS_GROUP_REVOKE_GROUP = 3; //群组被回收

    //系统消息分类
    private int mSysGroupType;

    @Override
    public int getMsgType() {
        return MSG_TYPE_SYS;
    }

    public int getMsgSysSubType() {
        return mSysGroupType;
    }

    public void setMsgSysSubType(int type) {
        mSysGroupType = type;
    }

}
