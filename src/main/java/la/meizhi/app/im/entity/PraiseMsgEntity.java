/*
 * Praise message whose count comes from the third field. Strings built by getMZMessage always
 * carry 1.
 */
package la.meizhi.app.im.entity;

import la.meizhi.app.im.MZMessageCenter;

public class PraiseMsgEntity extends BaseMZMsgEntity {
    private int mCount;

    @Override
    public int getMZMsgSubType() {
        return MZMessageCenter.MSG_SEND_PRAISE;
    }

    public void setPraiseCount(int count) {
        mCount = count;
    }

    public int getPraiseCount() {
        return mCount;
    }
}
