/*
 * Join message parsed from a four-field string whose fields are the type, name, sex as an integer
 * and picture text.
 */
package la.meizhi.app.im.entity;

import la.meizhi.app.im.MZMessageCenter;

public class JoinGroupMsgEntity extends BaseMZMsgEntity {
    /**
     * Fourth field of the string, which getMZMessage writes from the user's headPic.
     */
    private String mUserFace;
    private int mUserSex;

    @Override
    public int getMZMsgSubType() {
        return MZMessageCenter.MSG_JOIN_GROUP;
    }

    public void setUserFace(String url) {
        mUserFace = url;
    }

    public String getUserFace() {
        return mUserFace;
    }

    public void setUserSex(int sex) {
        mUserSex = sex;
    }

    public int getUserSex() {
        return mUserSex;
    }
}
