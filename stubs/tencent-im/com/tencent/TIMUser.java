// Stand-in for Tencent IM SDK (v2) com.tencent.TIMUser: the account a session logs in as.
package com.tencent;

public class TIMUser {
    String mAccountType;
    String mAppIdAt3rd;
    String mIdentifier;

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        mAppIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }
}
