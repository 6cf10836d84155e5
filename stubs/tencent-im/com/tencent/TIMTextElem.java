// Stand-in for Tencent IM SDK (v2) com.tencent.TIMTextElem: a text part of a message.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String mText = "";

    public TIMTextElem() {
        mType = TIMElemType.Text;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
