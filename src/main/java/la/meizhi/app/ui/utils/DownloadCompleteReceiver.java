/*
 * Listens for download-complete broadcasts. It installs the APK only when the finished download's
 * id equals sDownLoadId and the file at the APK path has an MD5 matching VersionObject's expected
 * value.
 */
package la.meizhi.app.ui.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.utils.StoragePathUtils;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	/**
	 * This id must be stored before the download finishes; broadcasts for any other id are
	 * ignored.
	 */
	public static long sDownLoadId;

	@Override
	public void onReceive(Context context, Intent intent) {
		long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);

		if (downloadId != -1 && downloadId == sDownLoadId) {
			File file = new File(StoragePathUtils.getAPK());
			if (file.exists()) {
				String md5 = MD5Utils.getFileMD5HexString(file);
				
				if (null != md5
						&& md5.equalsIgnoreCase(VersionObject.intance().getMD5())) {
					SettingsUtils.installAPK();
				}

			}

		}
	}
}
