package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * The close button of the set-up screen.
 */
public class CloseClickListener2 implements View.OnClickListener {
	private final CreateLiveNotify mActivity;

	public CloseClickListener2(CreateLiveNotify activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
