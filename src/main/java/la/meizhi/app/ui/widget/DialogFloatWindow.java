/*
 * Implements IFloatWindow with a FloatWindowDialog tied to one activity. initWindow must run
 * first, since the other methods use mDialog; it sizes the window, dims what lies behind to 0.5
 * and gives it a transparent background. showAtLocation positions the window and shows it.
 * setWindowAnimation also starts a one-second timer whose ticks reach the handler, which dismisses
 * the dialog after four ticks or stops the timer once the dialog or activity is gone.
 */
package la.meizhi.app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Timer;
import java.util.TimerTask;

import la.meizhi.app.gogal.R;

public class DialogFloatWindow implements IFloatWindow {

    protected Activity mActivity;
    private FloatWindowDialog mDialog;
    private Timer mTimer;
    private static final int MSG_SHOW_PRODUCT_TIME_SUC = 1;
    private int time = 0;
    /**
     * Runs on the timer's background thread, so it only counts and posts a message. The dialog is
     * touched in the handler, which runs on the thread that created this object.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            time++;
            mHandler.sendEmptyMessage(MSG_SHOW_PRODUCT_TIME_SUC);

        }
    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null == mDialog || mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                mTimer.cancel();
                return;
            }
            // Ticks come at 0, 1, 2 and 3 seconds, so time reaches 4 on the fourth tick and the
            // dialog closes about three seconds after setWindowAnimation.
            if (time >= 4) {
                dismiss();
                mTimer.cancel();
            }
        }
    };

    public DialogFloatWindow(Activity activity) {
        mActivity = activity;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void initWindow(View contentView, int width, int height) {
        mDialog = new FloatWindowDialog(mActivity, contentView,
                R.style.SelectionListWindow);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.dimAmount = 0.5f;// 設置灰色背景
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(0x00, 0x00, 0x00, 0x00)));
        // Uses the overridable hook, so a subclass can make outside touches leave the dialog open.
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * @param gravity
     *            Gravity.TOP、Gravity.BOTTOM、Gravity.LEFT、Gravity.RIGHT、
     *            Gravity.CENTER_VERTICAL、Gravity.CENTER_HORIZONTAL
     * @param x
     *            dialog在x軸的偏移量
     * @param y
     *            dialog在y軸的偏移量
     */
    @Override
    public void showAtLocation(int gravity, int x, int y) {
        setShowAtLocation(gravity, x, y);
        mDialog.show();
    }

    public void setWindowAnimation(int animationId) {
        mDialog.getWindow().setWindowAnimations(animationId);
        // The timer is a daemon, so it does not keep the process alive. Its first tick fires at
        // once.
        mTimer=new Timer(true);
        mTimer.schedule(mTimerTask,0,1000);

    }

    @Override
    public void dismiss() {

        // Skipped once the activity is destroyed, and mDialog is then kept.
        if (mDialog != null && !mActivity.isDestroyed()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void dismissWithAnima() {
        if (mDialog != null) {
            // Uses cancel() rather than dismiss(), so any cancel listener on the dialog fires too.
            // Unlike dismiss, there is no activity check here.
            mDialog.cancel();
            mDialog = null;
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    @Override
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void setShowAtLocation(int gravity, int x, int y) {
        // Silently skipped when there is no dialog or the activity is finishing. The fields are
        // written into the window's attribute object in place.
        if (mDialog == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = x;
        lp.y = y;
        lp.gravity = gravity;
    }

    @Override
    public void setWindowDimAmount(float im) {
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = im;
    }

    @Override
    public void setContentViewEnterAnimation(int animationId) {
        Animation enterAnimation = AnimationUtils.loadAnimation(mActivity,
                animationId);
        mDialog.setContentViewEnterAnimation(enterAnimation);
    }

    @Override
    public void setContentViewExitAnimation(int animationId) {
        Animation outAnimation = AnimationUtils.loadAnimation(mActivity,
                animationId);
        mDialog.setContentViewExitAnimation(outAnimation);
    }
}
