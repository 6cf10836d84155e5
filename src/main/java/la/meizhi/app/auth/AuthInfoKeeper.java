package la.meizhi.app.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;

/**
 * A platform's profile, fetched once per login into the user info service; the keeper's action is
 * sent when it is in.
 */
public abstract class AuthInfoKeeper {
    private final String mAction;
    private AuthInfo mInfo;

    protected AuthInfoKeeper(String action) {
        mAction = action;
    }

    /**
     * The platform's fetch of the profile.
     */
    protected abstract void fetch(OnAuthInfoListener listener);

    /**
     * The next get call fetches the profile again.
     */
    public void reset() {
        mInfo = null;
    }

    /**
     * Fetches the profile once per login; later calls hand on the one fetched.
     */
    public void get() {
        OnAuthInfoListener listener = new OnAuthInfoListener() {
            @Override
            public void onSuccess(AuthInfo info) {
                mInfo = info;
                UserInfoService userInfoSvc = AppImp.getApp().getUS();
                userInfoSvc.setUserNameOthers(info.nickName);
                if (info.headPic != null && !info.headPic.isEmpty()) {
                    userInfoSvc.setIconUrl(info.headPic);
                }
                userInfoSvc.setSexy(info.sex);
                LocalBroadcastManager.getInstance(AppImp.getApp()).sendBroadcast(
                        new Intent(mAction));
            }

            @Override
            public void onError(String msg) {
            }
        };
        if (mInfo != null) {
            listener.onSuccess(mInfo);
        } else {
            fetch(listener);
        }
    }

    /**
     * Turns the info broadcast into the given message on the given handler.
     */
    public static class Receiver extends BroadcastReceiver {

        private final WeakReference<Handler> mHandlerRef;
        private final int mWhat;

        public Receiver(Handler handler, int what) {
            mHandlerRef = new WeakReference<Handler>(handler);
            mWhat = what;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = mHandlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(mWhat);
            }
        }
    }
}
