package la.meizhi.app.gogal.activity.lvb;

import android.os.CountDownTimer;

/**
 * The window a viewer's broken stream has to come back in; after it the live is given up.
 */
public class LiveCountDownTimer extends CountDownTimer {
	private final LvbActivity mActivity;

	public LiveCountDownTimer(LvbActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mActivity.isPlaying) {
			cancel();
			mActivity.isCountingDown = false;
		}
	}

	@Override
	public void onFinish() {
		mActivity.isCountingDown = false;
		if (!mActivity.isPlaying) {
			mActivity.showEndLiveDialog();
		}
	}
}
