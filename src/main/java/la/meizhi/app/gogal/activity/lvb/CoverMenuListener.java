/*
 * Turns the picked cover-menu entry into a camera or album call on CreateLVBActivity.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.ui.common.ActionSheetWindow;

/**
 * The cover's source: 1 the camera, 2 the album.
 */
public class CoverMenuListener implements ActionSheetWindow.ActionSheetListener {
	private final CreateLVBActivity mActivity;

	public CoverMenuListener(CreateLVBActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(int cmd) {
		// Any other code, like a cancelled sheet, leaves the screen unchanged.
		if (cmd == 1) {
			mActivity.takePhoto(null);
		} else if (cmd == 2) {
			mActivity.openAlbum();
		}
	}

	@Override
	public void onCancel() {
	}
}
