/*
 * Callback for profile fetches: the profile with an int flag, or failure.
 */
package la.meizhi.app.account;

import la.meizhi.app.gogal.entity.UserInfo;

public interface OnGetUserInfoListener {
    public void onGetSuc(UserInfo info, int isConcern);
    public void onGetFail();
}
