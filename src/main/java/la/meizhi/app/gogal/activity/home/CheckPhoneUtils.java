/*
 * Shows a full-screen dialog in which the user enters a phone number, asks the server to send a
 * verification code, and then submits that code to be matched. shareDialogView shows the dialog
 * and then calls intiView, which looks up the views and sets the click handlers; the timer and
 * handler write to those views, so they need this setup first. Views, the typed number and code,
 * the timer and the listener are all static, so a later call to shareDialogView replaces the
 * earlier views. Network callbacks post messages to mHandler, which dismisses the dialog on a
 * match or passes server errors to onMatchCodeListener.
 */
package la.meizhi.app.gogal.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeReq;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeRsp;
import la.meizhi.app.gogal.proto.account.MatchPhoneCode;
import la.meizhi.app.gogal.proto.account.RegistRsp;
import la.meizhi.app.ui.InputCheckUtils;

public class CheckPhoneUtils{
    public static final String TAG = CheckPhoneUtils.class.toString();
    public static Dialog mDialog;
    public static TextView mPhoneSend;
    public static EditText mPhoneNumber, mPhoneCode;
    public static TextView MphoneOrder;
    public static ImageView mBackImage;
    /**
     * Values of Message.what that the network callbacks post to mHandler.
     */
    public static final int SUCCESS_MATCH = 1;
    public static final int FAILE_MATCH = 2;
    public static final int FAILE_SEND = 3;
    public static final int REFRESH_TIME = 0;
    /**
     * Turns the posted results into UI actions, so the dialog and the listener are handled from
     * the handler's thread rather than from inside the network callback.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_MATCH:
                    // The dialog closes on a match even when no listener is set; the timer is
                    // cancelled only when a listener is present.
                    dismiss();
                    if (onMatchCodeListener != null) {
                        //停止计时
                        downTimer.cancel();
                        onMatchCodeListener.onMatchSuccess();
                    }
                    break;
                case FAILE_SEND:
                    // No code was sent: the send button may be tapped again at once.
                    downTimer.onFinish();
                    // falls through: the listener shows the error as for a failed match
                case FAILE_MATCH:
                    if (onMatchCodeListener != null) {
                        // arg1 carries the server error code and obj the message, as packed in
                        // sendToService and sendPhoneNumber.
                        onMatchCodeListener.onMatchFail(msg.arg1, (String) msg.obj);
                    }
                    break;
            }
        };
    };
    /**
     * Entry point: the dialog is shown before intiView runs, and every view field stays unset
     * until this has been called once.
     */
    public static void shareDialogView(final Context context, final HeraldInfo heraldInfo) {
        mDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.register_phone_layout, null);
        mDialog.addContentView(dialogView, dialog_params);
        mDialog.show();
        intiView(context, dialogView, heraldInfo);
    }
     /**
      * Does nothing when no dialog has been created or when it is already hidden.
      */
     public static void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private static void intiView(final Context context, View view, final HeraldInfo heraldInfo) {
        mBackImage = (ImageView) view.findViewById(R.id.notify_dialog_back);
        mPhoneNumber = (EditText) view.findViewById(R.id.check_phone_number);
        mPhoneCode = (EditText) view.findViewById(R.id.check_phone_code);
        mPhoneSend = (TextView) view.findViewById(R.id.check_phone_send);
        MphoneOrder = (TextView) view.findViewById(R.id.check_phone_order);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    //停止计时
                    downTimer.cancel();
                    mDialog.dismiss();
                }
            }
        });
        mPhoneSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the static field that the confirm handler also overwrites.
                number = mPhoneNumber.getText().toString();
                if (number != null) {
                    // The countdown starts only for a number that sendPhoneNumber sends.
                    if (number.length() == 11 && InputCheckUtils.checkTelephoneNumber(number)){
                        // The timer starts before the request goes out. If the send fails,
                        // sendPhoneNumber cancels it and the FAILE_SEND case re-enables the
                        // button.
                        downTimer.start();
                        sendPhoneNumber(number);
                    } else {
                        Toast.makeText(context ,R.string.check_phone_format_error ,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context ,R.string.check_phone_input_number ,Toast.LENGTH_SHORT).show();
                }
            }
        });
        MphoneOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = mPhoneNumber.getText().toString();
                code = mPhoneCode.getText().toString();
                // Only emptiness is checked here, not the format, so a number like "123" with code
                // "4567" still reaches the server.
                if (!"".equals(number) && !"".equals(code)){
                    sendToService(number, code);
                } else {
                    Toast.makeText(context ,R.string.check_phone_input_code ,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static String code;
    private static String number;
    /**
     * Runs for 60000 ms with one tick per 1000 ms.
     */
    static CountDownTimer downTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneSend.setClickable(false);
            // Integer division truncates, so 42750 ms left shows "42s".
            mPhoneSend.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mPhoneSend.setClickable(true);
            mPhoneSend.setText(R.string.btn_get_sms_password);
        }

    };
    /**
     * 请求服务器获取验证码
     */
    protected static void sendPhoneNumber(String number) {
        // Repeats the format check, so a number that fails it sends no request.
        if (InputCheckUtils.checkTelephoneNumber(number)) {
            GetVerifyCodeReq getVerifyCodeReq = new GetVerifyCodeReq();
            getVerifyCodeReq.account = number;
            CmdConnector.sendRequest(CmdCommand.CMD_GET_VERIFY_CODE, getVerifyCodeReq, GetVerifyCodeRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse response) {

                }

                @Override
                public void onError(int code, String message) {
                    downTimer.cancel();
                    // The error code goes in arg1 and the server message in obj, matching what the
                    // handler reads.
                    mHandler.obtainMessage(FAILE_SEND, code, 0, message).sendToTarget();
                }
            });
        }
    }
    /**
     * 校验验证码
     */
    private static void sendToService(String number, String code) {
        MatchPhoneCode phoneCode = new MatchPhoneCode();
        phoneCode.phoneNum = number;
        phoneCode.code = code;
        CmdConnector.sendRequest(CmdCommand.CMD_MATCH_CODE, phoneCode, RegistRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse response) {
                // Only the event is posted; the response body is not used.
                mHandler.sendEmptyMessage(SUCCESS_MATCH);
            }

            @Override
            public void onError(int code, String message) {
                Message messsage = new Message();
                messsage.what = FAILE_MATCH;
                messsage.arg1 = code;
                messsage.obj = message;
                mHandler.sendMessage(messsage);
            }
        });
    }

    /**
     * There is one shared listener, and each call to setOnMatchCodeListener replaces the previous
     * one.
     */
    public static OnMatchCodeListener onMatchCodeListener;

    public static void setOnMatchCodeListener(OnMatchCodeListener listener) {
        onMatchCodeListener = listener;
    }

}
