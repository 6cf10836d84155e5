/*
 * Web screen, built on TBSWebActivity, that shows the user agreement. The back key and the left
 * title button both just close it. When the base class reports a timeout or a load error, the page
 * is replaced with agreement.html read from local assets.
 */
package la.meizhi.app.gogal.activity.account;

import android.os.Bundle;
import android.os.Message;

import la.meizhi.app.data.AssetsDataReader;
import la.meizhi.app.ui.web.TBSWebActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends TBSWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onLeftBtnClick() {
		setOnLeftBtnClick();
	}

	@Override
	public void onBackPressed() {
		setOnLeftBtnClick();
	}

	/**
	 * 左上角点击事件
	 */
	private void setOnLeftBtnClick() {
		finish();
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case TIME_OUT_MSG :
			loadLocalWeb();
			break;

		case LOAD_ERROR_MSG :
			loadLocalWeb();
			break;
		}
	}

	private void loadLocalWeb() {
		String localFile = "agreement.html";
		// Loads the asset text as UTF-8 HTML with no base URL.
		mWebView.loadDataWithBaseURL(null, AssetsDataReader.getLocalWeb(localFile), "text/html",
				"UTF-8", null);
	}

}
