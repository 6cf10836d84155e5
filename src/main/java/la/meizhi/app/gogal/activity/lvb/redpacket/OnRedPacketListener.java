/*
 * Single-method callback contract that hands a UserInfo to whoever implements it.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import la.meizhi.app.gogal.entity.UserInfo;

public interface OnRedPacketListener {

    void onShare(UserInfo userInfo);

}
