// Stand-in for Tencent IM SDK (v2) com.tencent.TIMCustomElem: an application-defined part of a message.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] mData = new byte[0];
    private String mDesc = "";

    public TIMCustomElem() {
        mType = TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
