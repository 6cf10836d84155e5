/*
 * Keeps one lazily made instance whose methods each pass their arguments straight to ImChatRoom,
 * adding no state or checks of its own. Results and errors therefore come from ImChatRoom, and the
 * callbacks and listeners given here are handed on unchanged.
 */
package la.meizhi.app.im;

/**
 * The older entry to the live chat room: each call goes to ImChatRoom.
 */
public class ImClient {
    private static ImClient sClient;

    public static ImClient getInstance() {
        if (sClient == null) {
            sClient = new ImClient();
        }
        return sClient;
    }

    /**
     * Looked up on every call rather than held in a field, so this class always speaks to whatever
     * instance ImChatRoom returns at that moment.
     */
    private ImChatRoom room() {
        return ImChatRoom.getIntance();
    }

    public void addCallback(IImCallback callback) {
        room().setCallback(callback);
    }

    public void addMessageListener(ImMsgListener listener) {
        room().setMessageListener(listener);
    }

    public void createChatRoom(String name, IImCallback callback) {
        room().createAVChatRoom(name, callback);
    }

    public void enterGroup(boolean isCreate, String groupId, IImCallback callback) {
        room().joinGroup(isCreate, groupId, callback);
    }

    public void joinGroup(String groupId) {
        room().joinGroup(groupId);
    }

    /** Makes the group the one messages go to (the creator's new room). */
    public void setCurrentGroup(String groupId) {
        // Passes null as the callback, so the caller gets no report of how the rejoin went.
        room().reJoinGroup(groupId, null);
    }

    public void sendEnterMsg(long userId, String name, String icon, int watchNum, int likeNum) {
        room().sendEnterGroup(userId, name, icon, watchNum, likeNum);
    }

    public void sendExitMsg(long userId, String name, int isCreator) {
        room().sendExitGroup(userId, name, isCreator);
    }

    public void sendPraiseMsg(long userId, String name, int count) {
        room().sendPraise(userId, name, count);
    }
}
