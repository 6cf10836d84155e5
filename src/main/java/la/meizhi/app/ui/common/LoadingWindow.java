/*
 * Centered progress dialog with a changeable message, built on DialogFloatWindow. The constructor
 * inflates the layout, initializes the window at content size, clears the window background and
 * turns off cancelling on outside touches. show places it in the middle of the screen.
 */
package la.meizhi.app.ui.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.DialogFloatWindow;

public class LoadingWindow extends DialogFloatWindow {

    private TextView mMessageText;

    public LoadingWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_progress_dialog_default, null, false);
        mMessageText = (TextView) contentView.findViewById(R.id.custom_round_progress_message);

        initWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own drawing visible around the
        // spinner and message.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        mMessageText.setText(message);
    }

    /**
     * The window is placed at the center with no offset.
     */
    public void show() {
        showAtLocation(Gravity.CENTER, 0, 0);
    }


}
