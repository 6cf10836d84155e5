// Stand-in for Tencent IM SDK (v2) com.tencent.TIMMessage: in-process IM, see TIMManager.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> mElems;
    String mSender = "";
    long mTime;
    boolean mSelf = true;
    TIMConversation mConversation;

    public TIMMessage() {
        mElems = new ArrayList<TIMElem>();
    }

    /** A sent message as the given conversation of a session sees it. */
    TIMMessage(TIMMessage sent, TIMConversation conversation) {
        mElems = sent.mElems;
        mSender = sent.mSender;
        mTime = sent.mTime;
        mConversation = conversation;
        mSelf = mSender.equals(conversation.mManager.mIdentifier);
    }

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null)
            return 1;
        mElems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return mElems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < mElems.size() ? mElems.get(i) : null;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    public String getSender() {
        return mSender;
    }

    public boolean isSelf() {
        return mSelf;
    }

    /** Seconds since the epoch at which the message was sent. */
    public long timestamp() {
        return mTime;
    }
}
