// Stand-in for Tencent IM SDK (v2) com.tencent.TIMElem: one part of a message.
package com.tencent;

public class TIMElem {
    TIMElemType mType = TIMElemType.Invalid;

    public TIMElemType getType() {
        return mType;
    }
}
