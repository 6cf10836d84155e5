package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

/**
 * The close button of the set-up screen.
 */
public class CloseClickListener implements View.OnClickListener {
	private final CreateLVBActivity mActivity;

	public CloseClickListener(CreateLVBActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
