/*
 * Shows the result of identity authentication and also drives it. If the collected body check
 * passed, an upload thread builds an AuthReq and hands it to mHandler. The two photos in it are
 * then uploaded one after the other, and finally the request is sent to the server. Each async
 * step reports back as a message to handleMsg, and every path ends in showAuthResult. The photo
 * uploads must finish before the server call because the request carries their URLs.
 */
package la.meizhi.app.gogal.activity.lvb.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetec.activity.BaseActivity;
import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.UploadPhotoThread;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.entity.AuthResultInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.AuthReq;
import la.meizhi.app.utils.ValidateHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;

public class AuthResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Keys under which onSaveInstanceState stores the compare code and compare text from the
	 * shared info instance.
	 */
	public static final String KEY_RETURN = "iReturn";
	public static final String KEY_INFO = "strInfo";

	/**
	 * Message codes posted to getHandler(): the upload codes lead either to the server call or to
	 * a failure screen, and the auth codes end the flow.
	 */
	private static final int MSG_AUTH_SUC = 1;
	private static final int MSG_AUTH_FAI = 2;
	private static final int MSG_UPLOAD_SUC = 3;
	private static final int MSG_UPLOAD_FAI = 4;

	private ImageView mImage;
	private TextView mResult;
	private TextView mResultDesc;
	private Button mConfirm;
	private Button mCancel;
	/**
	 * Outcome last shown by authResult; onClick uses it to choose between going live and retrying.
	 */
	private boolean isSuccess;

	private UploadPhotoThread mUploadThread;
	private CollectInfoInstance mInfoInstance;
	private boolean mCanCheckBlackout;
	/**
	 * Request delivered by the upload thread; its photo byte fields are swapped for URLs during
	 * upload before authByServer sends it.
	 */
	private AuthReq req;
	/**
	 * Upload step: 0 means the main photo is next, 1 the data photo, and 2 means both are done.
	 */
	private int uploadIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_result);
		setTitleText(R.string.auth_title_result);
		// Registers this screen so that finishAuthActivities can close the whole auth flow at
		// once.
		MZAppBase.getApp().addActivity2AuthActivities(this);
		init();
		// Runs after init because showAuthResult writes into the views that init looks up.
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		mInfoInstance = CollectInfoInstance.getInstance();
		if (mInfoInstance != null) {
			mInfoInstance.clearResult();
			if (mInfoInstance.isBodySuccess()) {
				// 上传认证
				getProgressTip().showLoadingDialog("认证中...");
				startThread();
				mCanCheckBlackout = true;
			} else {
				// The body check failed, so code -4 is recorded and shown at once, with no upload
				// and no server call.
				mInfoInstance.setiCompareSucess(-4);
				showAuthResult(-4, null);
				mCanCheckBlackout = false;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mInfoInstance != null) {
			outState.putInt(KEY_RETURN, mInfoInstance.getiCompareSucess());
			outState.putString(KEY_INFO, mInfoInstance.getStrCompareResult());
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ExitThread();
			CollectInfoInstance.getInstance().endHelperThread();
			System.out.println("end==================================================================");
			req = (AuthReq) msg.obj;
			uploadImages();
		}
	};

	/**
	 * 依次上传认证图片
	 */
	private void uploadImages() {
		byte[] temp = null;
		// Picks the bytes for the current step; any index past 1 returns without uploading.
		if (uploadIndex == 0) {
			temp = req.photoData;
		} else if (uploadIndex == 1) {
			temp = req.dataphotoData;
		} else {
			return;
		}
		FileUpLoadUtils.upLoadImage(temp, 6, new IUpLoadListener() {

			@Override
			public void onUploadProgress(double per) {
			}

			@Override
			public void onUpLoadSuccess(String key) {
				if (uploadIndex == 0) {
					req.photo = "http://uploads.example/" + key;
					req.photoData = null;
					uploadIndex++;
					uploadImages();
				} else if (1 == uploadIndex) {
					req.dataphoto = "http://uploads.example/" + key;
					req.dataphotoData = null;
					uploadIndex++;
					getHandler().sendEmptyMessage(MSG_UPLOAD_SUC);
				}

			}

			@Override
			public void onUploadFailed(int errorCode, String errMsg) {
				// A failure on either photo sends the same message, and uploadIndex stays at the
				// step that failed.
				getHandler().sendEmptyMessage(MSG_UPLOAD_FAI);
			}
		});
	}

	private void authByServer() {
		CmdConnector.sendRequest(CmdCommand.CMD_APPLY_AUTO, req, AuthResultInfo.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				AuthResultInfo ari = (AuthResultInfo) data;
				// Success needs a non-empty state that parses to exactly 0, so "0" or "0.0" pass
				// and "1" fails; a null response also counts as failure.
				if (ari != null && ValidateHelper.isNotEmptyString(ari.state)
						&& Float.parseFloat(ari.state) == 0.0F) {
					getHandler().sendEmptyMessage(MSG_AUTH_SUC);
				} else
					getHandler().sendEmptyMessage(MSG_AUTH_FAI);
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().sendEmptyMessage(MSG_AUTH_FAI);
			}
		});
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_AUTH_SUC:
			getProgressTip().dismissLoadingDialog();
			showAuthResult(0, null);
			break;
		case MSG_AUTH_FAI:
			getProgressTip().dismissLoadingDialog();
			showAuthResult(-2, null);
			break;
		// The loading dialog stays open here and is only dismissed once the server answers.
		case MSG_UPLOAD_SUC:
			// 认证图片上传成功
			// 上传认证到服务器
			authByServer();
			break;
		case MSG_UPLOAD_FAI:
			// 认证图片上传失败
			getProgressTip().dismissLoadingDialog();
			showAuthResult(-2, null);
			break;
		}
	}

	/**
	 * Maps a return code to result text: 0 is success, -1 is unsure, the listed codes are a
	 * general failure, -4 is the body check, -120 is network, and any other code gets the default
	 * label. For example, -13 gives label_result_fail.
	 */
	private void showAuthResult(int iReturnCode, String info) {
		if (iReturnCode == 0) {
			authResult(true, -1);
		} else if (iReturnCode == -1) {
			authResult(false, R.string.label_result_notsure);
		} else if (iReturnCode == -2 || iReturnCode == -12 || iReturnCode == -13 || iReturnCode == -14
				|| iReturnCode == -26 || iReturnCode == -27) {
			authResult(false, R.string.label_result_fail);
		} else if (iReturnCode == -4) {
			// 身材不达标
			authResult(false, R.string.label_auth_body_fail);
		} else if (iReturnCode == -120) {
			// 网络异常
			authResult(false, R.string.label_cancel_net);
		} else {
			authResult(false, R.string.label_result_none);
		}
	}

	private void startThread() {
		// The null check stops a second call from starting a second thread.
		if (mUploadThread == null) {
			mUploadThread = new UploadPhotoThread(mInfoInstance, mHandler);
			mUploadThread.ThreadBegin();
		}
	}

	private void ExitThread() {
		if (mUploadThread != null) {
			mUploadThread.ThreadEnd();
			mUploadThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the upload thread and drops pending mHandler messages, so a result arriving after
		// destroy does not start uploads.
		ExitThread();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		mImage = (ImageView) findViewById(R.id.auth_result_suc);
		mResult = (TextView) findViewById(R.id.auth_result_txt);
		mResultDesc = (TextView) findViewById(R.id.auth_result_desc_txt);
		mConfirm = (Button) findViewById(R.id.auth_confirm);
		mCancel = (Button) findViewById(R.id.auth_cancel);
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	/**
	 * msgRes is used only on failure; the success branch ignores it, so callers pass -1.
	 */
	private void authResult(boolean isSuccess, int msgRes) {
		this.isSuccess = isSuccess;
		if (isSuccess) {
			mImage.setImageResource(R.drawable.img_succe);
			mResult.setText(R.string.auth_suc);
			mResultDesc.setText(R.string.auth_suc_desc);
			mConfirm.setText(R.string.auth_btn_start);
		} else {
			mImage.setImageResource(R.drawable.img_fail);
			mResult.setText(msgRes);
			mResultDesc.setText(R.string.auth_fai_desc);
			mConfirm.setText(R.string.auth_btn_reauth);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auth_confirm:
			// 成功，进入开播页面
			// 失败，重新进入认证流程
			if (isSuccess) {
				Intent intent = new Intent(this, CLVBStartActivity.class);
				startActivity(intent);
				// Closes every registered auth screen, this one included, once the live-start
				// screen is launched.
				MZAppBase.getApp().finishAuthActivities();

			} else {
				if (mInfoInstance != null) {
					// Resets the collected info so the retry starts from scratch. CLEAR_TOP reuses
					// an existing ApplyAuthActivity in the task and removes the screens above it.
					mInfoInstance.Init();
				}
				Intent intent = new Intent(getApplicationContext(), ApplyAuthActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.auth_cancel:
			MZAppBase.getApp().finishAuthActivities();
			break;
		}

	}

}
