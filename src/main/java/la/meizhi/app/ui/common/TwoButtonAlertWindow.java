/*
 * Centered two-button alert built on DialogFloatWindow. The constructor inflates the layout, finds
 * the buttons, title and message views, and makes both buttons dismiss the window by default. The
 * set* builder methods only store texts and listeners in fields. show() copies them onto the
 * views, wraps each supplied listener so the window is dismissed before it runs, and then displays
 * the window at screen center. Color, gravity and hideRightButton act on the views immediately
 * instead.
 */
package la.meizhi.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.DialogFloatWindow;

public class TwoButtonAlertWindow extends DialogFloatWindow implements View.OnClickListener {

    private Context mContext;
    private Button mLeftBtn;
    private Button mRightBtn;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private View.OnClickListener mLeftBtnListener, mRightBtnListener;
    private String mLeftBtnText, mRightBtnText, mMessage, mTitle;
    /**
     * Container found by R.id.btn_view; hideRightButton hides it together with the right button.
     */
    private View view;

    private boolean mShowTitle;

    public TwoButtonAlertWindow(Activity activity) {
        this(activity, R.layout.window_alert_two_button);
    }

    public TwoButtonAlertWindow(Activity activity, int layout) {
        super(activity);
        mContext = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layout, null);
        mLeftBtn = (Button) view.findViewById(R.id.btn_left);
        mRightBtn = (Button) view.findViewById(R.id.btn_right);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_title);
        mMessageTextView = (TextView) view.findViewById(R.id.tv_message);
        this.view = view.findViewById(R.id.btn_view);
        initWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Until show() installs a wrapped listener, a click on either button only dismisses the
        // window.
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Call after the setters. A button with no listener keeps the plain dismiss handler, and a
     * null button text or title leaves the layout's text. The title stays hidden unless
     * setShowTitle(true) was called, even if setTitle was used. Each call creates fresh wrappers,
     * so calling show() again does not stack handlers.
     */
    public void show() {
        if (mLeftBtnListener != null) {
            mLeftBtn.setOnClickListener(new WrapOnclickListener(mLeftBtnListener));
        }
        if (mRightBtnListener != null) {
            mRightBtn.setOnClickListener(new WrapOnclickListener(mRightBtnListener));
        }

        if (mLeftBtnText != null) {
            mLeftBtn.setText(mLeftBtnText);
        }

        if (mRightBtnText != null) {
            mRightBtn.setText(mRightBtnText);
        }

        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }

        if (mShowTitle) {
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        // The message is set even when null, unlike the other texts.
        mMessageTextView.setText(mMessage);
        super.showAtLocation(Gravity.CENTER, 0, 0);
    }

    public TwoButtonAlertWindow setLeftBtn(String text, View.OnClickListener listener) {
        mLeftBtnText = text;
        mLeftBtnListener = listener;
        return this;
    }

    public TwoButtonAlertWindow setLeftBtn(int res, View.OnClickListener listener) {
        mLeftBtnText = mContext.getResources().getString(res);
        mLeftBtnListener = listener;
        return this;
    }

    /**
     * Expects a color resource ID, which is resolved here and applied at once rather than in
     * show(); the same holds for setRightButtonColor.
     */
    public void setLeftButtonColor(int color) {
        mLeftBtn.setTextColor(mContext.getResources().getColor(color));
    }

    public void setRightButtonColor(int color) {
        mRightBtn.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * Takes effect immediately, whether or not show() has run yet.
     */
    public void hideRightButton() {
        mRightBtn.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    public void setGravity(int gravity) {
        mMessageTextView.setGravity(gravity);
    }

    public TwoButtonAlertWindow setRightBtnText(String text, View.OnClickListener listener) {
        mRightBtnText = text;
        mRightBtnListener = listener;
        return this;
    }

    public TwoButtonAlertWindow setRightBtnText(int res, View.OnClickListener listener) {
        mRightBtnText = mContext.getResources().getString(res);
        mRightBtnListener = listener;
        return this;
    }

    public TwoButtonAlertWindow setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
        return this;
    }

    public TwoButtonAlertWindow setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TwoButtonAlertWindow setTitle(int res) {
        mTitle = mContext.getResources().getString(res);
        return this;
    }

    public TwoButtonAlertWindow setMessage(String message) {
        mMessage = message;
        return this;
    }

    public TwoButtonAlertWindow setMessage(int res) {
        mMessage = mContext.getResources().getString(res);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Dismisses first and then forwards the click, so the caller's handler runs after the window
     * has closed and may open another window.
     */
    class WrapOnclickListener implements View.OnClickListener {
        private View.OnClickListener mCick;

        public WrapOnclickListener(View.OnClickListener click) {
            mCick = click;
        }

        @Override
        public void onClick(View v) {
            dismiss();
            mCick.onClick(v);
        }
    }

}
