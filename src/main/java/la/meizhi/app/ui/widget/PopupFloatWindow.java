/*
 * Wraps an activity-bound PopupWindow behind the IFloatWindow calls. initWindow builds the popup
 * from a content view and a size, and keeps these in fields together with the dismiss listener.
 * dismiss and remove drop the popup, and the next show call rebuilds it from those fields. Showing
 * is skipped while the activity is finishing, and setShade or setBackgroundAlpha change the whole
 * activity window's opacity through its layout params.
 */
package la.meizhi.app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import la.meizhi.app.gogal.R;

/**
 * 使用popUpwindow模拟浮动窗口,尽量与FloatWindow的使用方式一样
 */
@SuppressLint("NewApi")
public class PopupFloatWindow implements IFloatWindow {
    /**
     * Null until initWindow runs, and null again after dismiss or remove; the setters below do
     * nothing while it is null.
     */
    private PopupWindow mPopupWindow;
    private View mContentView;
    private PopupWindow.OnDismissListener mDismissListener;
    private int mWidth;
    private int mHeight;
    private Activity mActivity;

    public PopupFloatWindow(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void initWindow(View contentView, int inWidth, int inHeight) {
        mWidth = inWidth;
        mHeight = inHeight;
        mContentView = contentView;
        mPopupWindow = new PopupWindow(mActivity);
        // Reattaches any listener set earlier through setOnDismissListener, including after the
        // popup has been dropped and rebuilt.
        mPopupWindow.setOnDismissListener(mDismissListener);
        mPopupWindow.setWidth(inWidth);
        mPopupWindow.setHeight(inHeight);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(contentView);
        // The content view has to be focusable in touch mode to receive key events, and the key
        // listener below depends on that.
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true);
        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener(){
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
                 boolean ret = false;
                 // Only the first down event of a menu key press closes the popup and is consumed;
                 // repeats and the up event return false.
                 if (keyCode==KeyEvent.KEYCODE_MENU&&event.getRepeatCount()==0
                         && event.getAction()==KeyEvent.ACTION_DOWN) {
                     //close menu
                     if(mPopupWindow!=null && mPopupWindow.isShowing()){
                         mPopupWindow.dismiss();
                     }
                     ret = true;
                 }
                 return ret;
         }
        });
        // Gives the popup a fully transparent background colour.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        mPopupWindow.setSoftInputMode(mode);
    }

    /**
     * Values set here are lost when the popup is rebuilt, because initWindow resets touchable and
     * outside-touchable to true.
     */
    public void setTouchable(boolean isTouchable) {
        if (mPopupWindow != null) {
            mPopupWindow.setTouchable(isTouchable);
        }
    }

    public void setFocusable(boolean isFocusable) {
        if (mPopupWindow != null) {
            mPopupWindow.setFocusable(isFocusable);
        }
    }

    public void setOutsideTouchable(boolean isOutsideTouchable) {
        if (mPopupWindow != null) {
            mPopupWindow.setOutsideTouchable(isOutsideTouchable);
        }
    }

    @Override
    public void setContentViewEnterAnimation(int enter) {

    }

    @Override
    public void setContentViewExitAnimation(int exit) {

    }

    public void setAnimationRightIn() {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(R.style.style_service_info);
        }
    }

    public void setAnimationStyle(int animationStyle) {
        if (mPopupWindow != null) {
            mPopupWindow.setAnimationStyle(animationStyle);
        }
    }

    public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(mDismissListener);
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Does nothing if the popup is already showing. Gravity.RIGHT aligns the popup with the
     * anchor's right edge, and the y offset of -1 moves it up one pixel. This overload needs API
     * 19, which the class-level NewApi suppression covers.
     */
    public void showAsDropDown(View view) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mPopupWindow == null) {
            initWindow(mContentView, mWidth, mHeight);
        } else if (mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow.showAsDropDown(view, 0, -1, Gravity.RIGHT);
        // Focus is turned on after showing and applied by update, so the popup can take key input
        // such as the menu key.
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
    }

    @Override
    public void showAtLocation(int gravity, int x, int y) {
        // Unlike showAsDropDown, this does not check whether the popup is already showing before
        // showing it again.
        setShowAtLocation(gravity, x, y);
        if (mPopupWindow != null) {
            mPopupWindow.update();
        }
    }

    @Override
    public void dismiss() {
        if (mPopupWindow != null) {
            // Focus is cleared before dismissing, a step that remove skips. Both methods null the
            // popup, so the next show builds a fresh one.
            mPopupWindow.setFocusable(false);
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    public void remove() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    @Override
    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void setShowAtLocation(int gravity, int x, int y) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (null == mPopupWindow) {
            initWindow(mContentView, mWidth, mHeight);
        }

        // Anchors to the activity's decor view, so gravity and offsets are relative to the whole
        // activity window.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), gravity, x, y);
        mPopupWindow.setFocusable(true);
    }

    @Override
    public void setWindowDimAmount(float dimAmount) {

    }


    /**
     * 在activity中设置窗口的透明度
     *
     * @param bgAlpha [0.0, 1.0]
     */
    public void setBackgroundAlpha(float bgAlpha) {
        if (mActivity != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Sets the activity window's alpha to 0.4 when shaded and back to 1.0 otherwise; this changes
     * the window's overall opacity rather than adding a dim layer.
     */
    public void setShade(boolean isShade) {
        float alpha = 1.0f;
        if (isShade) {
            alpha = 0.4f;
        }
        if (mActivity != null) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = alpha;
            mActivity.getWindow().setAttributes(lp);
        }
    }

}
