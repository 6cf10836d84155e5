// Stand-in for Tencent IM SDK (v2) com.tencent.TIMManager: an in-process IM service for the sessions of this machine.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance is one session: getInstance() is the app's, another instance stands for another user
 * on this machine. The service (who is online, groups, stored messages) is static and shared; what
 * one session sends to a peer or a group reaches the listeners of the other sessions, and every
 * callback runs on the main thread, as the SDK calls back.
 */
public class TIMManager {
    static final int ERR_NOT_INIT = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAM = 6017;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;

    static final List<TIMManager> sOnline = new ArrayList<TIMManager>();
    /** Group id to the identifiers of its members, and to its owner. */
    static final Map<String, Set<String>> sGroups = new HashMap<String, Set<String>>();
    static final Map<String, String> sOwners = new HashMap<String, String>();
    private static final Map<String, List<TIMMessage>> sStored = new HashMap<String, List<TIMMessage>>();
    private static TIMManager sInstance;

    String mIdentifier;
    private boolean mInited;
    private final List<TIMMessageListener> mListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    /**
     * This listener is stored but never called, so forced offline and user-sig expiry are never
     * reported, unlike the SDK.
     */
    private TIMUserStatusListener mUserStatusListener;
    private TIMConnListener mConnListener;
    private final Map<String, TIMConversation> mConversations = new HashMap<String, TIMConversation>();

    public static synchronized TIMManager getInstance() {
        if (sInstance == null)
            sInstance = new TIMManager();
        return sInstance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null)
            post(new Runnable() { public void run() { cb.onError(code, desc); } });
    }

    static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null)
            post(new Runnable() { public void run() { cb.onError(code, desc); } });
    }

    static <T> void succeed(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null)
            post(new Runnable() { public void run() { cb.onSuccess(value); } });
    }

    /**
     * The context is ignored and only a flag is set, unlike the SDK, which sets itself up with the
     * context.
     */
    public void init(Context context) {
        mInited = true;
    }

    /**
     * sdkAppId is ignored and userSig only has to be non-empty, unlike the SDK, which has the
     * service check both before the login succeeds.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callback) {
        if (!mInited) {
            fail(callback, ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        if (user == null || TextUtils.isEmpty(user.mIdentifier) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAM, "invalid identifier or user sig");
            return;
        }
        synchronized (TIMManager.class) {
            mIdentifier = user.mIdentifier;
            if (!sOnline.contains(this))
                sOnline.add(this);
        }
        post(new Runnable() {
            public void run() {
                if (callback != null)
                    callback.onSuccess();
                if (mConnListener != null)
                    mConnListener.onConnected();
            }
        });
    }

    /** Leaves the chat rooms, as the service drops members that go offline. */
    public void logout() {
        synchronized (TIMManager.class) {
            sOnline.remove(this);
            for (Set<String> members : sGroups.values())
                members.remove(mIdentifier);
            mIdentifier = null;
        }
        synchronized (this) {
            mConversations.clear();
        }
    }

    /** Identifier of the logged-in account, null when logged out. */
    public String getLoginUser() {
        return mIdentifier;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        mConnListener = listener;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation c = mConversations.get(key);
        if (c == null) {
            c = new TIMConversation(this, type, peer);
            mConversations.put(key, c);
        }
        return c;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return mConversations.remove(type + ":" + peer) != null;
    }

    /**
     * A message reaches only the sessions of this process that are online when it is sent, and a
     * peer that logs in later is not pushed it, unlike the SDK's offline delivery.
     */
    void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        List<TIMManager> to = new ArrayList<TIMManager>();
        synchronized (TIMManager.class) {
            if (mIdentifier == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Set<String> members = sGroups.get(conv.getPeer());
            boolean group = conv.getType() == TIMConversationType.Group;
            if (group && members == null) {
                fail(callback, ERR_GROUP_NOT_FOUND, "group not found: " + conv.getPeer());
                return;
            }
            msg.mSender = mIdentifier;
            msg.mTime = System.currentTimeMillis() / 1000;
            msg.mConversation = conv;
            msg.mSelf = true;
            stored(conv.key(mIdentifier)).add(msg);
            for (TIMManager m : sOnline) {
                if (m != this && (group ? members.contains(m.mIdentifier) : conv.getPeer().equals(m.mIdentifier)))
                    to.add(m);
            }
        }
        for (TIMManager m : to)
            m.receive(msg, conv.getType(), conv.getType() == TIMConversationType.C2C ? mIdentifier : conv.getPeer());
        succeed(callback, msg);
    }

    /** Hands a message to this session's listeners, in the order they were added. */
    void receive(TIMMessage sent, TIMConversationType type, String peer) {
        final TIMMessage msg = new TIMMessage(sent, getConversation(type, peer));
        post(new Runnable() {
            public void run() {
                for (TIMMessageListener l : mListeners) {
                    if (l.onNewMessages(new ArrayList<TIMMessage>(Collections.singletonList(msg))))
                        break;
                }
            }
        });
    }

    void history(TIMConversation conv, int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> out = new ArrayList<TIMMessage>();
        synchronized (TIMManager.class) {
            if (mIdentifier == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<TIMMessage> all = stored(conv.key(mIdentifier));
            int i = all.size() - 1;
            while (last != null && i >= 0 && all.get(i--).mElems != last.mElems) {
            }
            for (; i >= 0 && out.size() < count; i--)
                out.add(new TIMMessage(all.get(i), conv));
        }
        succeed(callback, out);
    }

    private static List<TIMMessage> stored(String key) {
        List<TIMMessage> list = sStored.get(key);
        if (list == null) {
            list = new ArrayList<TIMMessage>();
            sStored.put(key, list);
        }
        return list;
    }
}
