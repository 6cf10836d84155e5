/*
 * Owns a lazily created main-looper handler for a Handler.Callback and lets its owner bind, pause
 * and drop it across its lifecycle. The lock orders resume, pause, release and handler creation,
 * while the volatile fields let getHandler return an existing handler without locking. A handler
 * created after release and before any resume is built inactive and without a callback.
 */
package la.meizhi.app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import la.meizhi.app.gogal.AppImp;

public class HandlerBinder {
    private volatile UIHandler mHandler = null;
    private Handler.Callback mCallback = null;
    private volatile boolean mActivie = true;

    private final Lock mLock = new ReentrantLock();
    private final Context mContext = AppImp.getApp();

    public HandlerBinder(Handler.Callback callback) {
        mCallback = callback;
    }

    /**
     * Clears pending messages and forgets the handler and callback; a later resume followed by
     * getHandler builds a fresh handler.
     */
    public void release() {
        mLock.lock();
        try {
            if (mHandler != null) {
                mHandler.setActive(false);
                mHandler.removeCallbacksAndMessages(null);
            }

            mActivie = false;
            mHandler = null;
            mCallback = null;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Re-activates an existing handler and stores the callback; an existing handler keeps the
     * callback it was built with, since only creation passes mCallback in.
     */
    public void resume(Handler.Callback callback) {
        mLock.lock();
        try {
            mActivie = true;
            if (mHandler != null) {
                mHandler.setActive(true);
            }
            mCallback = callback;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Unlike release, keeps the handler, its queued messages and the callback.
     */
    public void pause() {
        mLock.lock();
        try {
            mActivie = false;
            if (mHandler != null) {
                mHandler.setActive(false);
            }
        } finally {
            mLock.unlock();
        }
    }

    public Handler getHandler() {
        // Double-checked creation: the volatile read skips the lock once a handler exists, and the
        // second check under the lock stops two threads from building two handlers.
        Handler handler = mHandler;
        if (handler == null) {
            mLock.lock();
            try {
                if (mHandler == null) {
                    if (!mActivie) {
                        mHandler = new UIHandler(false, mContext.getMainLooper());
                    } else {
                        mHandler = new UIHandler(true, mContext.getMainLooper(), mCallback);
                    }
                }
                handler = mHandler;
            } finally {
                mLock.unlock();
            }
        }
        return handler;
    }

    public void sendEmptyMessage(int what) {
        Handler handler = getHandler();
        handler.sendEmptyMessage(what);
    }

    public void sendMessage(int what, int arg1, int arg2) {
        Handler handler = getHandler();
        // Message.obtain ties the message to this handler, so sendToTarget queues it there at
        // once.
        Message.obtain(handler, what, arg1, arg2).sendToTarget();
    }

    public void sendMessage(int what, Object obj) {
        Handler handler = getHandler();
        Message.obtain(handler, what, obj).sendToTarget();
    }

    public void sendMessage(int what, int arg1, int arg2, Object object, long delay) {
        Handler handler = getHandler();
        Message msg = Message.obtain(handler, what, arg1, arg2, object);
        handler.sendMessageDelayed(msg, delay);
    }
}
