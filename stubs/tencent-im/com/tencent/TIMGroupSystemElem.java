// Stand-in for Tencent IM SDK (v2) com.tencent.TIMGroupSystemElem: a group notice sent by the IM service.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private TIMGroupSystemElemType mSubtype = TIMGroupSystemElemType.INVALID;

    public TIMGroupSystemElem() {
        mType = TIMElemType.GroupSystem;
    }

    TIMGroupSystemElem(TIMGroupSystemElemType subtype) {
        this();
        mSubtype = subtype;
    }

    public TIMGroupSystemElemType getSubtype() {
        return mSubtype;
    }
}
