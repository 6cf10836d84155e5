package la.meizhi.app.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Two-button alert (TwoButtonAlertWindow) whose buttons report to DialogInterface listeners: the
 * positive one is the right button, the negative one the left.
 */
public class CommonDialog extends TwoButtonAlertWindow {

    private Activity mActivity;

    public CommonDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * The views are built in the constructor: nothing is left to set up.
     */
    public void setup() {
    }

    @Override
    public TwoButtonAlertWindow setTitle(String title) {
        setShowTitle(true);
        return super.setTitle(title);
    }

    public void setTitleRes(int res) {
        setTitle(mActivity.getString(res));
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setRightBtnText(text, wrap(listener, DialogInterface.BUTTON_POSITIVE));
    }

    public void setPositiveButtonRes(int res, DialogInterface.OnClickListener listener) {
        setPositiveButton(mActivity.getString(res), listener);
    }

    public void setNegativeButtonRes(int res, DialogInterface.OnClickListener listener) {
        setLeftBtn(mActivity.getString(res), wrap(listener, DialogInterface.BUTTON_NEGATIVE));
    }

    private View.OnClickListener wrap(final DialogInterface.OnClickListener listener, final int which) {
        // Taken now: the window drops its dialog when a button dismisses it.
        final Dialog dialog = getDialog();
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        };
    }
}
