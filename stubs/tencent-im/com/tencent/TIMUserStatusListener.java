// Stand-in for Tencent IM SDK (v2) com.tencent.TIMUserStatusListener: in-process IM, see TIMManager.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
