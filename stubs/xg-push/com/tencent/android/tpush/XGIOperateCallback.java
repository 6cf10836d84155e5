// Stand-in for XG push com.tencent.android.tpush.XGIOperateCallback (push is a service, not rebuilt).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
