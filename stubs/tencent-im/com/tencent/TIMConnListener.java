// Stand-in for Tencent IM SDK (v2) com.tencent.TIMConnListener: in-process IM, see TIMManager.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
