// Stand-in for Tencent IM SDK (v2) com.tencent.TIMValueCallBack: in-process IM, see TIMManager.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
