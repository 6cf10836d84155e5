/*
 * Checks the server for a newer client version, then downloads or installs the APK. checkVersion
 * runs the request on the app's thread pool and stores the result in VersionObject. The handler
 * then receives message what (CHECK_VERSION_MSG by default) on success and on error alike. update
 * relies on that stored data: it installs a saved APK whose MD5 matches, or else queues a download
 * to the fixed APK path.
 */
package la.meizhi.app.ui.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import la.meizhi.app.Constant;
import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.comm.CheckClientVersionReq;
import la.meizhi.app.gogal.proto.comm.CheckClientVersionRsp;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StoragePathUtils;

public class SettingsUtils {
	public static final int CHECK_VERSION_MSG = 1000;

	private static final String TAG = "SettingsUtils";

	/**
	 * check version.
	 * 
	 * @param mHandler
	 */
	public static void checkVersion(final Handler mHandler) {
		MZAppBase.getApp().getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				doCheckVersion(mHandler, CHECK_VERSION_MSG);
			}
		});
	}

	public static void checkVersion(final Handler mHandler, final int what) {
		MZAppBase.getApp().getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				doCheckVersion(mHandler, what);
			}
		});
	}

	private static void doCheckVersion(final Handler mHandler, final int what) {
		CheckClientVersionReq mReq = new CheckClientVersionReq();
		CmdConnector.sendRequest(CmdCommand.CMD_CHECK_VERSION, mReq, CheckClientVersionRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse mData) {
				CheckClientVersionRsp mRsp = (CheckClientVersionRsp) mData;
				// A null response skips the store but still sends the message, leaving
				// VersionObject's earlier values in place.
				if (mRsp != null) {
					Log.i(TAG, "check new version success: ");
					// update object
					VersionObject.intance().setValue(mRsp);
				}

				Message.obtain(mHandler, what).sendToTarget();
			}

			@Override
			public void onError(int mErrCode, String mSrvSnap) {
				Log.e("check version: error->" + mErrCode + "  msg:" + mSrvSnap);

				// update type -> 0
				VersionObject.intance().setUpdateType(0);
				// notify alter view
				Message.obtain(mHandler, what).sendToTarget();

			}
		});
	}

	/**
	 * update.
	 */
	public static long update() {
		// check apk exist
		long downloadId = -1L;
		// Returns -1 both when a verified APK is installed at once and when queuing fails; only a
		// queued download yields a real id.
		if (checkFileExist()) {
			installAPK();
		} else {
			DownloadManager manager = (DownloadManager) MZAppBase.getApp()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// Any exception while building or queuing the request, such as a bad update URI, is
			// swallowed and reported as -1.
			try {
				Uri uri = Uri.parse(VersionObject.intance()
						.getUpdateURI());
				DownloadManager.Request request = new DownloadManager.Request(
						uri);
				// wifi and mobile
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
				// if allow in media scan
				request.allowScanningByMediaScanner();
				// The download targets the same path that checkFileExist and installAPK read, so
				// the finished file can be verified and installed from there.
				Uri destUri = Uri.fromFile(new File(StoragePathUtils
						.getAPK()));
				request.setDestinationUri(destUri);
				request.setVisibleInDownloadsUi(true);
				request.setTitle(VersionObject.intance()
						.getNewName());
				request.setDescription(VersionObject.intance()
						.getContent());
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setMimeType("application/vnd.android.package-archive");
				downloadId = manager.enqueue(request);
			} catch (Exception e) {
				downloadId = -1L;
			}
		}
		return downloadId;
	}

	/**
	 * check apk exist.
	 * 
	 * @return true if apk exist
	 */
	private static boolean checkFileExist() {
		boolean ret = false;
		File file = new File(StoragePathUtils.getAPK());
		Log.i(TAG, "file: " + file.getPath());
		if (file.exists()) {
			String hash = MD5Utils.getFileMD5HexString(file);
			// 如果两个md5一样表示下载成功
			if (hash != null && hash.equalsIgnoreCase(VersionObject.intance().getMD5())) {
				ret = true;
			} else {
				// A file whose hash is missing or differs is deleted, so it is never installed and
				// the path is free for a fresh download.
				file.delete();
			}
		}

		return ret;
	}

	/**
	 * install apk.
	 */
	public static void installAPK() {
		try {
			Intent intent = new Intent();
			// NEW_TASK is needed because the install screen is started from the application object
			// rather than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			File apk = new File(StoragePathUtils.getAPK());
			if (Constant.DEBUG)
				Log.i(TAG, "apk: " + apk.getPath() + "; "
						+ Uri.fromFile(apk).toString());
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			MZAppBase.getApp().startActivity(intent);

		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "", e);
		}

	}
}
