// Stand-in for Tencent IM SDK (v2) com.tencent.TIMCallBack: in-process IM, see TIMManager.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
