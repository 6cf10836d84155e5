/*
 * Dismisses the PopupDialog it was built with when its view is clicked.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;

import la.meizhi.app.ui.widget.PopupDialog;

/**
 * Closes the room's product list.
 */
public class PopupCloseListener implements View.OnClickListener {
	private final LvbActivity mActivity;
	private final PopupDialog mPopup;

	public PopupCloseListener(LvbActivity activity, PopupDialog popup) {
		mActivity = activity;
		mPopup = popup;
	}

	@Override
	public void onClick(View v) {
		// Only the popup is closed; the live screen stays open.
		mPopup.dismiss();
	}
}
