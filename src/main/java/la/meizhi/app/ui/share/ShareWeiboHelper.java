/*
 * Looks up the Weibo package through the PackageManager to tell whether it is installed and which
 * version it has. Sharing sends an ACTION_SEND intent addressed to that package. A picture is
 * first written as a JPEG into the app's cache and passed as a file Uri. The lifecycle callbacks
 * hold no state and do nothing.
 */
package la.meizhi.app.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import la.meizhi.app.ILifeCycle;

/**
 * Weibo share helper: hands the text, or the text with a picture, to the Weibo app on the device.
 */
public class ShareWeiboHelper implements ILifeCycle {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	private Activity mActivity;

	public ShareWeiboHelper(Activity activity) {
		mActivity = activity;
	}

	private PackageInfo getWeiboPackage() {
		try {
			// Flags 0 asks only for basic package data; a missing app arrives as
			// NameNotFoundException and becomes null here.
			return mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isWeiboInstalled() {
		return getWeiboPackage() != null;
	}

	public boolean checkWeiboInstalled() {
		return isWeiboInstalled();
	}

	/** The share API the installed Weibo app offers (its version code), 0 without the app. */
	public int checkWeiboAppSuportAPI() {
		PackageInfo info = getWeiboPackage();
		return info == null ? 0 : info.versionCode;
	}

	public void sendText(String text) {
		send(text, null);
	}

	public void sendTextBitmap(String text, Bitmap bitmap) {
		Uri image = null;
		if (bitmap != null) {
			try {
				// The same file name is reused, so each share overwrites the previous picture.
				File file = new File(mActivity.getCacheDir(), "weibo_share.jpg");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				image = Uri.fromFile(file);
			} catch (Exception e) {
				// Any failure while writing drops the picture, and the text is still shared alone.
				image = null;
			}
		}
		send(text, image);
	}

	private void send(String text, Uri image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, image);
		} else {
			intent.setType("text/plain");
		}
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			// Weibo went away since the check
		}
	}

	@Override
	public void onCreate(Bundle args) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
