// Stand-in for Tencent IM SDK (v2) com.tencent.openqq.IMSdkInt: the numeric id of the logged-in account.
package com.tencent.openqq;

import com.tencent.TIMManager;

public class IMSdkInt {
    private static final IMSdkInt sInstance = new IMSdkInt();

    public static IMSdkInt get() {
        return sInstance;
    }

    /** The account's identifier when it is a number (the app's user ids are), else 0. */
    public long getTinyId() {
        String id = TIMManager.getInstance().getLoginUser();
        try {
            return id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
