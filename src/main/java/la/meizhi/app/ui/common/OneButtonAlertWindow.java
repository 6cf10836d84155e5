/*
 * Centered pop-up with a message, an optional title and one button. It is set up by chained
 * setters whose values reach the views only when show() calls bindUI. A touch outside does not
 * close it. The button always dismisses the window; if a listener was supplied, the window is
 * dismissed first and then the listener is called.
 */
package la.meizhi.app.ui.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.DialogFloatWindow;

/**
 * 带一个按钮的alert
 * 
 */
public class OneButtonAlertWindow extends DialogFloatWindow implements View.OnClickListener {

    private Button mBtn;
    private TextView mTitleTextView;
    private TextView mMessageTextView;

    /**
     * Held until bindUI; a null title or button text leaves the text from the layout in place.
     */
    private String mTitle;
    private boolean mShowTitle;
    private String mMessage;
    private String mBtnText;

    private View.OnClickListener mBtnListener;

    public OneButtonAlertWindow(Activity aty) {
        super(aty);
        View root = LayoutInflater.from(aty).inflate(R.layout.window_alert, null);
        mBtn = (Button) root.findViewById(R.id.btn_all);
        mTitleTextView = (TextView) root.findViewById(R.id.tv_title);
        mMessageTextView = (TextView) root.findViewById(R.id.tv_message);
        // WRAP_CONTENT, so the window sizes itself to the layout's content.
        initWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBtn.setOnClickListener(this);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Returning false keeps the window open on touches outside it.
        return false;
    }

    public void bindUI() {
        if (mBtnListener != null) {
            // Replaces the plain dismiss listener set in the constructor; the wrapper still
            // dismisses before calling the caller's listener.
            mBtn.setOnClickListener(new WrapOnclickListener(mBtnListener));
        }
        if (mBtnText != null) {
            mBtn.setText(mBtnText);
        }

        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        // The title stays hidden unless setShowTitle(true) was called, even when a title was set.
        if (mShowTitle) {
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }
        // Set even when null, which leaves the message empty.
        mMessageTextView.setText(mMessage);
    }

    public void show() {
        bindUI();
        showAtLocation(Gravity.CENTER, 0, 0);
    }

    public void setGravity(int g) {
        // Applied to the view at once, unlike the other setters, so it can be called before or
        // after show.
        mMessageTextView.setGravity(g);
    }

    public OneButtonAlertWindow setBtn(String btn, View.OnClickListener cl) {
        mBtnText = btn;
        mBtnListener = cl;
        return this;
    }

    public OneButtonAlertWindow setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        return this;
    }

    public OneButtonAlertWindow setTitle(String title) {
        mTitle = title;
        return this;
    }

    public OneButtonAlertWindow setMessage(String message) {
        mMessage = message;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    class WrapOnclickListener implements View.OnClickListener {
        private View.OnClickListener mCick;

        public WrapOnclickListener(View.OnClickListener cl) {
            mCick = cl;
        }

        @Override
        public void onClick(View v) {
            // The window is closed before the caller's callback runs.
            dismiss();
            mCick.onClick(v);
        }

    }

}
