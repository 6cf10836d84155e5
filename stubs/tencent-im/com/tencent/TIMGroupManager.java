// Stand-in for Tencent IM SDK (v2) com.tencent.TIMGroupManager: AV chat rooms of the in-process IM service (see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Acts for the session of TIMManager.getInstance(). */
public class TIMGroupManager {
    private static TIMGroupManager sInstance;
    private static int sSeq;

    public static synchronized TIMGroupManager getInstance() {
        if (sInstance == null)
            sInstance = new TIMGroupManager();
        return sInstance;
    }

    /**
     * The name is ignored and the id is built from a counter kept in this process, unlike the SDK,
     * which sends the name to the service and gets the id from it.
     */
    public void createAVChatroomGroup(String name, TIMValueCallBack<String> callback) {
        String me = TIMManager.getInstance().mIdentifier;
        if (me == null) {
            TIMManager.fail(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String id;
        synchronized (TIMManager.class) {
            id = "@TGS#a" + (++sSeq);
            Set<String> members = new HashSet<String>();
            members.add(me);
            TIMManager.sGroups.put(id, members);
            TIMManager.sOwners.put(id, me);
        }
        TIMManager.succeed(callback, id);
    }

    /** Rooms the shop server names exist on the IM service: an unknown one is opened, without an owner. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String me = TIMManager.getInstance().mIdentifier;
        if (me == null) {
            TIMManager.fail(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (TIMManager.class) {
            Set<String> members = TIMManager.sGroups.get(groupId);
            if (members == null) {
                members = new HashSet<String>();
                TIMManager.sGroups.put(groupId, members);
            }
            members.add(me);
        }
        succeed(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        String me = TIMManager.getInstance().mIdentifier;
        synchronized (TIMManager.class) {
            Set<String> members = TIMManager.sGroups.get(groupId);
            if (me == null || members == null || !members.remove(me)) {
                TIMManager.fail(callback, TIMManager.ERR_GROUP_NOT_FOUND, "not a member of " + groupId);
                return;
            }
        }
        succeed(callback);
    }

    /** Only the owner deletes a room; the other members get a group system notice. */
    public void deleteGroup(String groupId, TIMCallBack callback) {
        TIMManager self = TIMManager.getInstance();
        List<TIMManager> told = new ArrayList<TIMManager>();
        synchronized (TIMManager.class) {
            Set<String> members = TIMManager.sGroups.get(groupId);
            if (members == null) {
                TIMManager.fail(callback, TIMManager.ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
                return;
            }
            if (self.mIdentifier == null || !self.mIdentifier.equals(TIMManager.sOwners.get(groupId))) {
                TIMManager.fail(callback, TIMManager.ERR_NO_PERMISSION, "only the owner deletes a group");
                return;
            }
            TIMManager.sGroups.remove(groupId);
            TIMManager.sOwners.remove(groupId);
            for (TIMManager m : TIMManager.sOnline) {
                if (m != self && members.contains(m.mIdentifier))
                    told.add(m);
            }
        }
        TIMMessage notice = new TIMMessage();
        notice.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE));
        notice.mSender = self.mIdentifier;
        notice.mTime = System.currentTimeMillis() / 1000;
        for (TIMManager m : told)
            m.receive(notice, TIMConversationType.System, groupId);
        succeed(callback);
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callback) {
        String me = TIMManager.getInstance().mIdentifier;
        if (me == null) {
            TIMManager.fail(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<TIMGroupBaseInfo>();
        synchronized (TIMManager.class) {
            for (Map.Entry<String, Set<String>> e : TIMManager.sGroups.entrySet()) {
                if (e.getValue().contains(me))
                    list.add(new TIMGroupBaseInfo(e.getKey()));
            }
        }
        TIMManager.succeed(callback, list);
    }

    private static void succeed(final TIMCallBack callback) {
        if (callback != null)
            TIMManager.post(new Runnable() { public void run() { callback.onSuccess(); } });
    }
}
