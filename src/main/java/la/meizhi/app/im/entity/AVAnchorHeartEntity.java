/*
 * Carries the sender name and the number read from the third field of a type-4 custom string.
 */
package la.meizhi.app.im.entity;

import la.meizhi.app.im.MZMessageCenter;

/**
 * 自定义的主播心跳消息
 */
public class AVAnchorHeartEntity extends BaseMZMsgEntity {

    /**
     * Stays 0 unless parseMZMessage sets it.
     */
    private int lastHeartTime = 0;

    @Override
    public int getMZMsgSubType() {
        return MZMessageCenter.MSG_AV_ANCHOR_HEART;
    }

    public void setLastHeartTime(int min) {
        this.lastHeartTime = min;
    }

    public int getLastHeartTime() {
        return lastHeartTime;
    }
}
