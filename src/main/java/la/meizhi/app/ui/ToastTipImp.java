/*
 * Shows toasts through a single CustomerToast built once per instance, so each call replaces the
 * text and duration of that same toast. The constructor centres it; the overloads taking a gravity
 * change the position for every later toast from this instance too. The show and showText names
 * forward to showToast.
 */
package la.meizhi.app.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import la.meizhi.app.ui.widget.CustomerToast;

public class ToastTipImp implements IToastTip{
    private CustomerToast mToast;
    public ToastTipImp(Context context){
        mToast = new CustomerToast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }
    
    @Override
    public void showToast(String text) {
        mToast.setText(text);
        // The overloads without a duration argument use the short duration.
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void showToast(String text, int during) {
        mToast.setText(text);
        mToast.setDuration(during);
        mToast.show();
    }

    @Override
    public void showToast(int resId) {
        mToast.setText(resId);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void showToast(int resId, int during) {
        mToast.setText(resId);
        mToast.setDuration(during);
        mToast.show();
    }

    @Override
    public void showToast(int resId, int during, int gravity) {
        mToast.setText(resId);
        mToast.setDuration(during);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }

    @Override
    public void showToast(String text, int during, int gravity) {
        mToast.setText(text);
        mToast.setDuration(during);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }

    @Override
    public void show(int resId) {
        showToast(resId);
    }

    @Override
    public void show(String text) {
        showToast(text);
    }

    @Override
    public void showText(String text) {
        showToast(text);
    }

}
