// Stand-in for com.sina.weibo.sdk.tools.HideSoftInput (an app helper shipped with the Weibo SDK): hides the soft keyboard.
package com.sina.weibo.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideSoftInput {
    private final Activity mActivity;

    public HideSoftInput(Activity activity) {
        mActivity = activity;
    }

    /** A touch on the base view (outside the inputs) hides the keyboard. */
    public void setBaseView(View view) {
        if (view == null)
            return;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    hideSoftInput(mActivity, mActivity);
                return false;
            }
        });
    }

    public static void hideSoftInput(Context context, Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
