// Stand-in for Tencent IM SDK (v2) com.tencent.TIMConversation: in-process IM, see TIMManager.
package com.tencent;

import java.util.List;

public class TIMConversation {
    final TIMManager mManager;
    private final TIMConversationType mType;
    private final String mPeer;

    TIMConversation(TIMManager manager, TIMConversationType type, String peer) {
        mManager = manager;
        mType = type;
        mPeer = peer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    public String getPeer() {
        return mPeer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        mManager.send(this, msg, callback);
    }

    /** Like messages travel the same way as other messages here. */
    public void sendLikeMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        mManager.send(this, msg, callback);
    }

    /** Stored messages, newest first, older than lastMsg when it is given. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        mManager.history(this, count, lastMsg, callback);
    }

    /** Nothing here counts unread messages, so there is nothing to mark. */
    public void setReadMessage(TIMMessage msg) {
    }

    /** Key of the stored messages: the same for both sides of a C2C chat. */
    String key(String self) {
        if (mType == TIMConversationType.C2C)
            return self.compareTo(mPeer) < 0 ? "c2c:" + self + "|" + mPeer : "c2c:" + mPeer + "|" + self;
        return mType == TIMConversationType.Group ? "group:" + mPeer : mType + ":" + self + "|" + mPeer;
    }
}
