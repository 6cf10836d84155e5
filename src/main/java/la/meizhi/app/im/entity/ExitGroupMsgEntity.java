/*
 * Custom message for a user leaving, carrying only the sender name from the second field.
 */
package la.meizhi.app.im.entity;

import la.meizhi.app.im.MZMessageCenter;

public class ExitGroupMsgEntity extends BaseMZMsgEntity {

    @Override
    public int getMZMsgSubType() {
        return MZMessageCenter.MSG_EXIT_GROUP;
    }
}
