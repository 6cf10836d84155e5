package la.meizhi.app.im;

import com.tencent.TIMCallBack;

/**
 * The older entry to the IM login: each call goes to ImManager.
 */
public class ImChatRoomManager {
    private static ImChatRoomManager sManager;

    public static ImChatRoomManager getInstance() {
        if (sManager == null) {
            sManager = new ImChatRoomManager();
        }
        return sManager;
    }

    public boolean isLoggedIn() {
        return ImManager.getIntance().loginSuccess();
    }

    public void login() {
        ImManager.getIntance().login();
    }

    /** Logs in, telling the callback how it went. */
    public void connect(TIMCallBack callback) {
        ImManager.getIntance().login(callback);
    }

    /** Drops the session after a failed start; the next call logs in again. */
    public void reset() {
        ImManager.getIntance().logout();
    }
}
