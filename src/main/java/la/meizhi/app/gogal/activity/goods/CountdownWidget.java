/*
 * Shows a live countdown, fetched from the server, to the next refresh. The constructor, and any
 * reattach after a detach, sends CMD_GET_COUNTDOWN. The callback hands the seconds, or a failure,
 * to handleMessage through a HandlerBinder, which then either starts a TimeCount or hides the
 * text. Each tick rewrites the text as hours, minutes and seconds. When the count ends, the widget
 * shows a refreshing message, fetches a new countdown and calls the listener's refrsh(); detaching
 * cancels the timer and sets mDetached, which stops a late response from starting a new one.
 */
package la.meizhi.app.gogal.activity.goods;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.GetCountdownRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;

public class CountdownWidget extends FrameLayout implements Handler.Callback {

    private static final int MSG_GET_COUNTDOWN_SUC = 1;
    private static final int MSG_GET_COUNTDOWN_FAIL = 2;
    public TimeCount time;
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private TextView mCountdownView;
    private BaseActivity mActivity;
    private SingleRefrshListener mListener;
    /**
     * True between a detach and the next attach; it is checked before a timer is started.
     */
    private boolean mDetached;

    public CountdownWidget(Context context, SingleRefrshListener listener) {
        super(context);

        mActivity = (BaseActivity) context;
        mListener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.view_goods_countdown, this);

        mCountdownView = (TextView) findViewById(R.id.single_countdown);

        getCountdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already fetched once, so only a return after a detach fetches again.
        if (mDetached) {
            mDetached = false;
            getCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
        if (time != null) {
            time.cancel();
        }
    }

    public void getCountdown() {

        CmdConnector.sendRequest(CmdCommand.CMD_GET_COUNTDOWN, new BaseRequest(), GetCountdownRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetCountdownRsp rsp = (GetCountdownRsp) data;
                // The distanceTime value, in seconds, becomes the message object and is unboxed as
                // a Long in handleMessage; views are changed only there, not in this callback.
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_COUNTDOWN_SUC, rsp.distanceTime).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(MSG_GET_COUNTDOWN_FAIL).sendToTarget();
            }
        });

    }

    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {

            case MSG_GET_COUNTDOWN_SUC:
                mCountdownView.setVisibility(VISIBLE);
                // A null obj would throw here on unboxing.
                long countDownTime  = (Long) message.obj;

                // Zero or a negative value starts no timer, but the number is still shown. Seconds
                // are converted to milliseconds with a one-second tick, so 90 gives a 90000 ms
                // timer.
                if (countDownTime > 0 && !mDetached) {
                    time = new TimeCount(countDownTime * 1000, 1000);
                    time.start();
                }
                // The text shows the raw seconds until the timer's first tick replaces it.
                mCountdownView.setText(String.valueOf(countDownTime));

                break;

            case MSG_GET_COUNTDOWN_FAIL:
                mCountdownView.setVisibility(GONE);
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长和时间间隔
        }

        @Override
        public void onFinish() {
            mCountdownView.setText(mActivity.getString(R.string.isRefrshing));
            time.cancel();
            // getCountdown installs a fresh timer when its response arrives, unless the view has
            // been detached by then.
            getCountdown();

            if (mListener != null) {
                mListener.refrsh();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into days, hours, minutes and seconds, then folds the days
            // into hours; for example, 90061000 ms gives dd 1, hh 1, mm 1 and ss 1, so hh becomes
            // 25 and the text reads 25, 01 and 01 with the hour, minute and second labels.
            long dd = (millisUntilFinished / (1000 * 60 * 60 * 24));
            long hh = ((millisUntilFinished - dd * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
            long mm = ((millisUntilFinished - dd * (1000 * 60 * 60 * 24) - hh * (1000 * 60 * 60)) / (1000 * 60));
            long ss = ((millisUntilFinished - dd * (1000 * 60 * 60 * 24) - hh * (1000 * 60 * 60) - mm * (1000 * 60)) / 1000);

            if (dd > 0) {
                hh = hh + dd * 24;
            }
            if (hh > 0) {
                // Each field below 10 gets a leading zero; values of 10 or more, including hour
                // totals past 99, print as they are.
                mCountdownView.setText(
                                (mActivity.getString(R.string.from_up_new)) +
                                (hh < 10 ? "0" + hh : hh) + mActivity.getString(R.string.hours) +
                                (mm < 10 ? "0" + mm : mm) +mActivity.getString(R.string.pickerview_minutes)+
                                (ss < 10 ? "0" + ss : ss) + mActivity.getString(R.string.pickerview_seconds)
                );
            } else {
                mCountdownView.setText((mActivity.getString(R.string.from_up_new)) +
                                (hh < 10 ? "0" + hh : hh) + mActivity.getString(R.string.hours) +
                                (mm < 10 ? "0" + mm : mm) +mActivity.getString(R.string.pickerview_minutes)+
                                (ss < 10 ? "0" + ss : ss) + mActivity.getString(R.string.pickerview_seconds)
                );
            }
        }
    }
}
