/*
 * Replaces any previous loading dialog fragment on a given fragment manager, posting each show
 * through a handler so it can be delayed and cancelled. The shorter overloads fill in defaults and
 * end in the four-argument showLoadingDialog. dismissLoadingDialog cancels a pending show and
 * closes whichever dialog it tracks or finds by tag.
 */
package la.meizhi.app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.tencent.stat.StatService;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.ui.widget.DialogLoadingFragment;
import la.meizhi.app.utils.StringUtils;

public class ProgressTipImp implements IProgressTip{

    private DialogLoadingFragment mLoadingBar = null;
    private FragmentManager mFragmentManager;
    private Handler mHandler;
    private Runnable mLoadingDelayRunnable;

    public ProgressTipImp(FragmentManager fragmentManager, Handler handler) {
        mFragmentManager = fragmentManager;
        mHandler = handler;
    }
    
    @Override
    public void showLoadingDialog(String text) {
        // Defaults trace down to cancelable true, no delay and no cancel listener:
        // showLoadingDialog("x") becomes showLoadingDialog("x", true, 0, null).
        showLoadingDialog(text, 0);
    }
    @Override
    public void showLoadingDialog(String text, long delayTime) {
        showLoadingDialog(text, true, delayTime);
    }
    @Override
    public void showLoadingDialog(String text, boolean cancelable) {
        showLoadingDialog(text, cancelable, 0);
    }
    @Override
    public void showLoadingDialog(String text, boolean cancelable, long delayTime) {
        showLoadingDialog(text, cancelable, delayTime, null);
    }
    @Override
    public void showLoadingDialog(final String text, final boolean cancelable, long delayTime,
            final DialogInterface.OnCancelListener cancelListener) {
        // Only the latest request survives: a show still waiting on its delay is cancelled before
        // the new one is posted.
        if (mLoadingDelayRunnable != null)
            mHandler.removeCallbacks(mLoadingDelayRunnable);
        mLoadingDelayRunnable = new Runnable() {
            
            @Override
            public void run() {
                // Closes both the tracked dialog and any dialog left under the tag, then adds a
                // new one; the state-loss variants let dismissal proceed after the host has saved
                // its state.
                if (mLoadingBar != null)
                    mLoadingBar.dismissAllowingStateLoss();

                if (mFragmentManager != null) {
                    DialogLoadingFragment dlg = (DialogLoadingFragment) mFragmentManager
                            .findFragmentByTag(TAG_LOADING_DLG);
                    if (dlg != null)
                        dlg.dismissAllowingStateLoss();

                    dlg = DialogLoadingFragment.newInstance();
                    // Text that StringUtils.isNull rejects falls back to a fixed loading message.
                    dlg.setMessage(StringUtils.isNull(text) ? "加载中..." : text);
                    dlg.setCancelable(cancelable);
                    dlg.setOnCancelListener(cancelListener);

                    dlg.show(mFragmentManager, TAG_LOADING_DLG);
                    
                    mLoadingBar = dlg;
                }
            }
        };
        mHandler.postDelayed(mLoadingDelayRunnable, delayTime);
        
    }
    
    @Override
    public void updateLoadingDialogMessage(String msg) {
        // Works only once the dialog has actually been shown; during the delay there is nothing to
        // update.
        if (mLoadingBar != null)
            mLoadingBar.updateMessage(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        // With no fragment manager this does nothing at all.
        if (mFragmentManager != null) {
            if(mLoadingDelayRunnable != null){
                mHandler.removeCallbacks(mLoadingDelayRunnable);
                mLoadingDelayRunnable=null;
            }
            
            // The tag lookup lets a dialog this instance no longer tracks still be closed.
            if(mLoadingBar == null) {
                mLoadingBar = (DialogLoadingFragment) mFragmentManager
                        .findFragmentByTag(TAG_LOADING_DLG);
                
            }
            if(mLoadingBar != null){
                try{
                    mLoadingBar.dismissAllowingStateLoss();
                }catch(Exception e){
                    StatService.reportException(
                            AppImp.getApp(), e);
                }
                mLoadingBar = null;
            }
        }

    }

    @Override
    public void show(String text) {
        showLoadingDialog(text);
    }

    @Override
    public void dismiss() {
        dismissLoadingDialog();
    }

}
