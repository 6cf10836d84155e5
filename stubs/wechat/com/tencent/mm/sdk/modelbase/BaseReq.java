// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelbase.BaseReq (sign-in, share and pay are not rebuilt, see WXAPIFactory).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
