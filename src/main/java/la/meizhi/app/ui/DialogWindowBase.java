/*
 * Adds a main-looper handler and lazily built progress and toast helpers to a floating dialog
 * window, routing handler messages to handleMsg. The HandlerBinder is bound at construction and,
 * unless disableAutoRelease was called, released on each dismiss, which drops its callback and
 * pending messages.
 */
package la.meizhi.app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import la.meizhi.app.ui.widget.DialogFloatWindow;

public class DialogWindowBase extends DialogFloatWindow implements Handler.Callback {
    private IProgressTip mProgressTip;
    private IToastTip mToastTip;
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    
    private boolean mAutoRelease = true;

    public DialogWindowBase(Activity activity) {
        super(activity);
        mHandlerBinder.resume(this);
    }
    
    /**
     * Keeps the handler and its callback across dismiss so the window can be shown again; release
     * then has to be called explicitly.
     */
    public void disableAutoRelease() {
        mAutoRelease = false;
    }
    
    @Override
    public void dismiss() {
        if (mAutoRelease)
            release();
        super.dismiss();
    }
    
    public void release() {
        if (mHandlerBinder != null)
            mHandlerBinder.release();
    }

    @Override
    public boolean handleMessage(Message msg) {
        handleMsg(msg);
        return true;
    }

    protected void handleMsg(Message msg) {
    };

    public Handler getHandler() {
        return mHandlerBinder.getHandler();
    }

    public IProgressTip getProgressTip() {
        if(mProgressTip == null){
            // The activity must be a FragmentActivity or this cast throws.
            mProgressTip = new ProgressTipImp(((FragmentActivity) mActivity).getSupportFragmentManager(), getHandler());
        }
        return mProgressTip;
    }

    public IToastTip getToastTip() {
        if(mToastTip == null){
            mToastTip = new ToastTipImp(mActivity);
        }
        return mToastTip;
    }

}
