// Stand-in for Tencent IM SDK (v2) com.tencent.TIMMessageListener: in-process IM, see TIMManager.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the message from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
