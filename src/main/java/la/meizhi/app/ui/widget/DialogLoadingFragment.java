/*
 * Keeps the message in a field, so it can be set before the view exists. onCreateView applies it
 * once the layout is inflated, and updateMessage also writes it straight to the view once that
 * exists. Cancel events from the dialog go on to the caller's listener.
 */
package la.meizhi.app.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

/**
 * Loading dialog with a message; a cancel (back key, or a touch outside when cancelable) is
 * reported to the cancel listener.
 */
public class DialogLoadingFragment extends DialogFragment {

    private String mMessage;
    private TextView mMessageView;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public static DialogLoadingFragment newInstance() {
        return new DialogLoadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the title bar; theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog_default, container, false);
        mMessageView = (TextView) view.findViewById(R.id.custom_round_progress_message);
        mMessageView.setText(mMessage);
        return view;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void updateMessage(String message) {
        mMessage = message;
        // Before onCreateView runs only the field changes, and the text appears when the view is
        // built.
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The super call runs first and the caller's listener second; with no listener set, only
        // DialogFragment handles the cancel.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
