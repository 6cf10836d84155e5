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
 * The loading dialog ProgressTipImp shows: a progress picture and a message.
 */
public class DialogLoadingFragment extends DialogFragment {
    private String mMessage;
    private TextView mMessageView;
    private DialogInterface.OnCancelListener mCancelListener;

    public static DialogLoadingFragment newInstance() {
        return new DialogLoadingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    public void updateMessage(String message) {
        setMessage(message);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }
}
