/*
 * Settings screen for the signed-in user: it shows the avatar, VIP badge, nickname, intro, phone
 * binding, red card state, default address and cache size, and sends taps to editing screens,
 * cache clearing and logout. Network and background callbacks post message codes to getHandler(),
 * and handleMsg applies the result to the views. Changing the avatar is a chain of steps.
 * setUserPicture picks camera or gallery, onActivityResult crops non-GIF images, upload processes
 * the file, PROCESS_IMAGE_MSG starts the file upload, onUpLoadSuccess builds the new URL, and
 * setUserHeadPic saves it, ending in SET_IMG_FINISH_MSG. mUserIconPath carries the current image
 * path through those steps and across activity recreation.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.Constant;
import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.FindPasswordActivity;
import la.meizhi.app.gogal.activity.order.AddressListActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederCardActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederInfoActivity;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.LogoutReq;
import la.meizhi.app.gogal.proto.account.LogoutRsp;
import la.meizhi.app.gogal.proto.account.SetUserInfoReq;
import la.meizhi.app.gogal.proto.account.SetUserInfoRsp;
import la.meizhi.app.gogal.proto.order.GetAddressListReq;
import la.meizhi.app.gogal.proto.order.GetAddressListRsp;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsRsp;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.UIHelper;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.FileUtils;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * Acts as its own upload listener, so FileUpLoadUtils reports back through onUpLoadSuccess,
 * onUploadProgress and onUploadFailed on this instance.
 */
public class SettingsUserInfoActivity extends BaseActivity implements View.OnClickListener, IUpLoadListener {
	public static final String TAG = "UserActivity";
	private ImageView mVipView;

	/**
	 * Bundle key under which mUserIconPath survives activity recreation, for example while the
	 * camera app is in front.
	 */
	private static final String KEY_ICON_PATH = "iconPath";
	/**
	 * Message codes below go through handleMsg; the REQUEST_ and RESULT_CROP codes go through
	 * onActivityResult, so equal numbers in the two groups do not clash.
	 */
	private static final int PROCESS_IMAGE_MSG = 3;
	private static final int SET_IMG_FINISH_MSG = 1;
	private static final int SET_IMG_ERROR_MSG = 2;
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private static final int REQUEST_CAPTURE_CHOOSE = 2;
	private static final int RESULT_CROP_IMAGE = 3;
	private static final int MSG_CLEAR_CACHE = 4;
	private static final int MSG_GET_CACHE_SIZE = 5;
	public static final int RESULT_FROM_USER_INFO = 101;
	public static final int MSG_USER_CARD_DETAILS_SUC = 6;
	public static final int MSG_USER_CARD_DETAILS_ERR = 7;
	private static final int MSG_LOAD_MORE_SUC = 11;
	private static final int MSG_LOAD_MORE_FAIL = 12;
	private static final int MSG_REFRESH_SUC = 13;
	private static final int MSG_REFRESH_FAIL = 14;
	/**
	 * Static, so it outlives this instance; it is only ever set to true here, after a successful
	 * avatar change.
	 */
	public static boolean hasModify = false;
	/**
	 * Local file path of the image being captured, cropped, processed or uploaded; each step
	 * overwrites it with its own output.
	 */
	private String mUserIconPath;
	/**
	 * Avatar URL; onUpLoadSuccess replaces it with the new URL before the server confirms, and
	 * SET_IMG_FINISH_MSG then pushes it into the user info service.
	 */
	private String mPicture;
	private String mNickName;
	private String mIntro;
	private TextView mNickNameTextView;
	private ImageView mPictureView;
	private TextView mIntroTextView;
	private View mNickNameView;
	private View mIntroView;
	private LinearLayout mBtnExit;
	private View mInputAddress;

	private View mSettingAboutView;
	private View mSettingClearCacheView;
	private View mSettingHelperView;
	private View mSettingFeedbackView;
	private View mSettingExitView;
	private TextView mCacheSizeTextView;
	private View mChangePwdView;

	private UserInfoService mUserInfoSvc;
	public static final String NICK_NAME = "NICK_NAME";
	public static final String INTRO = "INTRO";
	/**
	 * Passed as the "TYPE" extra to SettingsUserInputActivity to choose which field is edited.
	 */
	public static final int NICK_NAME_SET = 1;
	public static final int INTRO_SET = 2;
	public static final int PICTURE_SET = 3;

	private TextView mRedCardIdent;
	private RelativeLayout mRedCardLayout;
	private TextView mAddressShow;
	private RelativeLayout mUserAdressAdd;
	private LinearLayout mUserAddressDef;
	private TextView mAddressName;
	private TextView mAddressTel;
	private TextView mAddressDef;
	/**
	 * Latest address list delivered by MSG_LOAD_MORE_SUC or MSG_REFRESH_SUC.
	 */
	private List<ReceiptAddress> data;
	private TextView mPhoneTxt;
	private View mPhoneView;
	private View mSettingChangeView;

	/**
	 * Phone row listener used when no phone number is bound; fillPhoneByBind swaps between this
	 * and changeListener.
	 */
	private View.OnClickListener bindListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(SettingsUserInfoActivity.this,
					BindingPhoneActivity.class));

		}
	};

	/**
	 * Phone row listener used when a phone number is already bound.
	 */
	private View.OnClickListener changeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(SettingsUserInfoActivity.this,
					BindingVerifyActivity.class));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the in-progress image path so a camera result arriving after recreation can
		// still locate the photo.
		if (savedInstanceState != null) {
			mUserIconPath = savedInstanceState.getString(KEY_ICON_PATH);
		}

		setContentView(R.layout.activity_settings_user_info);
		hideRightBtn();
		setLeftBtnBg(R.drawable.btn_back_selector);
		setTitleText(R.string.setting);

		// The service must be resolved before init, which reads user name, intro, role and VIP
		// data from it.
		mUserInfoSvc = (UserInfoService) ((MainAppServiceManager)
				AppImp.getApp().getAppInterface()).getService("user_info");
		// Both requests answer asynchronously through handleMsg, which uses views bound by init.
		loadAddressList(false);
		init();
		getUserCardDetails();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-empty path is saved; otherwise nothing is stored and the field stays null
		// after restore.
		if (mUserIconPath != null && mUserIconPath.length() > 0) {
			outState.putString(KEY_ICON_PATH, mUserIconPath);
		}

		super.onSaveInstanceState(outState);
	}

	private void init() {
		mPictureView = (ImageView) findViewById(R.id.set_user_info_picture);
		mPictureView.setOnClickListener(this);
		mVipView = (ImageView) findViewById(R.id.set_user_info_vip);
		// vip == 1 shows the badge; vipFrom 0 picks the red icon and 1 the blue one, while any
		// other vipFrom leaves the layout's default image.
		if (mUserInfoSvc.getUserInfo().vip == 1){
			mVipView.setVisibility(View.VISIBLE);
			if (mUserInfoSvc.getUserInfo().vipFrom == 0){
				mVipView.setImageResource(R.drawable.ic_v_small_red);
			}else if (mUserInfoSvc.getUserInfo().vipFrom == 1){
				mVipView.setImageResource(R.drawable.ic_v_small_blue);
			}
		}else {
			mVipView.setVisibility(View.GONE);
		}
		// The placeholder is set first so the view still shows an image when the URL is missing or
		// fails to load.
		UIHelper.setImageResourceSafely(mPictureView, R.drawable.default_user);
		mPicture = mUserInfoSvc.getIconUrl();
		if (mPicture!= null && mPicture.length()>0) {
			// A fixed resize suffix is appended to the URL; SET_IMG_FINISH_MSG loads the new
			// avatar the same way.
			ImageLoader.getInstance().displayImage(
					mPicture + "?imageView2/1/w/200/h/200", mPictureView, DisplayImageUtils.getOptionsForHead());
		}

		mNickNameView = findViewById(R.id.user_nickname_set);
		mNickNameView.setOnClickListener(this);
		mNickNameTextView = (TextView) findViewById(R.id.user_nickname_show);
		mNickNameTextView.setText(mUserInfoSvc.getUserName());

		mIntroView = findViewById(R.id.user_intro_set);
		mIntroView.setOnClickListener(this);
		mIntroTextView = (TextView) findViewById(R.id.user_intro_show);
		// The literal string "null" counts as unset, the same as null or empty; the text color
		// changes only when an intro exists.
		if (mUserInfoSvc.getIntro() == null || "null".equals(mUserInfoSvc.getIntro()) || "".equals(mUserInfoSvc.getIntro())) {
			mIntroTextView.setText(R.string.user_not_filled);
		} else {
			mIntroTextView.setText(mUserInfoSvc.getIntro());
			mIntroTextView.setTextColor(getResources().getColor(R.color.c898989));
		}

		//绑定手机
		mPhoneTxt = (TextView) findViewById(R.id.user_phone_show);
		mPhoneView = findViewById(R.id.user_phone_add);

		//修改登录密码
		mChangePwdView = findViewById(R.id.user_pwd_set);
		mChangePwdView.setOnClickListener(this);
		// Any account type other than 1 hides password change and its divider and shows the phone
		// row; fillPhoneByBind gives that row its listener on each resume.
		if (AppImp.getApp().getAS().getAccountType() != 1) {
			mChangePwdView.setVisibility(View.GONE);
			findViewById(R.id.view_divider_pwd).setVisibility(View.GONE);
			mPhoneView.setVisibility(View.VISIBLE);   //显示修改绑定手机
		}

		mRedCardLayout = (RelativeLayout)findViewById(R.id.user_red_card);
		mRedCardIdent = (TextView)findViewById(R.id.user_red_card_ident);
		mRedCardLayout.setOnClickListener(this);
		// The red card row is visible only for the ROLE_SALER role.
		if (mUserInfoSvc.getRole() == UserInfoService.ROLE_SALER) {
			mRedCardLayout.setVisibility(View.VISIBLE);
		} else {
			mRedCardLayout.setVisibility(View.GONE);
		}

		mInputAddress = findViewById(R.id.user_address_set);
		mUserAdressAdd = (RelativeLayout)findViewById(R.id.user_address_add);
		mUserAddressDef = (LinearLayout)findViewById(R.id.user_address_root);
		mInputAddress.setOnClickListener(this);
		mAddressShow = (TextView)findViewById(R.id.user_address_show);

		mSettingAboutView = findViewById(R.id.settings_about_us);
		mSettingAboutView.setOnClickListener(this);
		mSettingClearCacheView = findViewById(R.id.settings_clear);
		mSettingClearCacheView.setOnClickListener(this);
		mSettingHelperView = findViewById(R.id.settings_help);
		mSettingHelperView.setOnClickListener(this);
		mSettingFeedbackView = findViewById(R.id.settings_feedback);
		mSettingFeedbackView.setOnClickListener(this);

		mCacheSizeTextView = (TextView) findViewById(R.id.settings_cache_size);

		mBtnExit = (LinearLayout) findViewById(R.id.btn_exit);
		mBtnExit.setOnClickListener(this);
		mSettingChangeView = findViewById(R.id.btn_change);
		mSettingChangeView.setOnClickListener(this);
		// The server-switch button is shown only when Constant.DEBUG is set.
		if (Constant.DEBUG) {
			mSettingChangeView.setVisibility(View.VISIBLE);
		}
		// Size is computed on a worker thread and arrives later as MSG_GET_CACHE_SIZE.
		getCacheSize();
	}

	/**
	 * Shows the bound phone number and routes the tap to the change flow, or clears the text and
	 * routes it to the binding flow when there is no number.
	 */
	private void fillPhoneByBind(){
		String bPhone = mUserInfoSvc.getUserInfo().phoneNum;
		if (ValidateHelper.isNotEmptyString(bPhone)) {
			mPhoneTxt.setText(bPhone);
			mPhoneView.setOnClickListener(changeListener);
		} else {
			mPhoneTxt.setText("");
			mPhoneView.setOnClickListener(bindListener);
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		// Stays 0 when a cache message carries no Long, so the display falls back to empty text.
		long cacheSize = 0;
		switch (msg.what) {
			case SET_IMG_FINISH_MSG:
				// Final step of the avatar chain; it also dismisses the loading dialog opened in
				// upload.
				hasModify = true;
				getProgressTip().dismissLoadingDialog();
				mUserInfoSvc.setIconUrl(mPicture);
				if (mPicture!= null && mPicture.length()>0) {
					ImageLoader.getInstance().displayImage(
							mPicture + "?imageView2/1/w/200/h/200", mPictureView, DisplayImageUtils.getOptionsForHead());
				}
				getToastTip().showToast(R.string.suc_userinfo_change);
				break;
			case SET_IMG_ERROR_MSG:
				getProgressTip().dismissLoadingDialog();
				getToastTip().showToast(R.string.error_userinfo_change);
				break;
			case PROCESS_IMAGE_MSG:
				// By now upload's callback has replaced mUserIconPath with the processed image
				// path, which is what gets uploaded.
				FileUpLoadUtils.upLoadFile(mUserIconPath, UpLoadConstant.IMAGE_TYPE_DEFAULT, this);
				break;
			case MSG_CLEAR_CACHE:
				// The instanceof check guards the parse; any other payload leaves cacheSize at 0.
				if (msg.obj != null && msg.obj instanceof Long) {
					cacheSize = Long.parseLong(msg.obj.toString());
				}
				showClearMemeryResult(cacheSize);
				// Passing 0 to showCacheSize clears the size label, because 0 never passes the
				// over-1 MB test.
				showCacheSize(0);
				break;
			case MSG_GET_CACHE_SIZE:
				if (msg.obj != null && msg.obj instanceof Long) {
					cacheSize = Long.parseLong(msg.obj.toString());
				}
				showCacheSize(cacheSize);
				break;
			case MSG_USER_CARD_DETAILS_SUC:
				// Only a successful response sets cardInfo; the red card tap does nothing until
				// this has run.
				cardInfo = (UserCardInfo)msg.obj;
				identRedCard(cardInfo.state);
				break;
			case MSG_LOAD_MORE_SUC:
				// A non-empty list only hides the placeholder text; an empty or null list shows
				// the add row, hides the default-address block and shows the not-filled text.
				data = (List<ReceiptAddress>) msg.obj;
				if(data!=null && data.size()>0) {
					mAddressShow.setVisibility(View.GONE);
				}else {
					mUserAdressAdd.setVisibility(View.VISIBLE);
					mUserAddressDef.setVisibility(View.GONE);
					mAddressShow.setText(R.string.user_not_filled);
				}
				break;
			case MSG_REFRESH_SUC:
				data = (List<ReceiptAddress>) msg.obj;
				break;
			// Card detail errors and address load failures land here and are ignored.
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Debug-only: clears the "host" setting, sets "share" to 1, logs out, then ends the
			// process.
			case R.id.btn_change:
				UserParams.getInstance().setString("host", "");
				UserParams.getInstance().setInt("share", 1);
				doLogout();
				try {
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception ignore) {
				}
				finish();
				break;
			case R.id.settings_user:
				startActivity(new Intent(SettingsUserInfoActivity.this, SettingsUserInfoActivity.class));
				break;
			case R.id.settings_clear:
				MobclickAgent.onEvent(this, "a_personal_clearcache");
				clearMemery();
				break;
			case R.id.settings_help:
				ActivityHelper.openTBSWebActivity(SettingsUserInfoActivity.this,
						"http://www.app-help.example/app/help.html?close=true");
				break;
			case R.id.settings_feedback:
				startActivity(new Intent(SettingsUserInfoActivity.this, FeedBackActivity.class));
				break;
			case R.id.settings_about_us:
				startActivity(new Intent(SettingsUserInfoActivity.this, SettingsAboutUsActivity.class));
				break;
			case R.id.btn_exit:
				onExit();
				break;
			case R.id.set_user_info_picture:
				setUserPicture();
				break;
			case R.id.user_nickname_set:
				setUserInfo(SettingsUserInfoActivity.NICK_NAME_SET);
				break;
			case R.id.user_pwd_set:
				changePwd();
				break;
			case R.id.user_intro_set:
				setUserInfo(SettingsUserInfoActivity.INTRO_SET);
				break;
			case R.id.user_red_card:
				// With no card details loaded yet, the tap is ignored.
				if (cardInfo != null) {
					// A passed card opens the card view with "where" 2 and the parcel under
					// "userCard"; any other state opens the info form with "where" 1 under
					// "cardInfo".
					if (cardInfo.state == UserCardInfo.STATE_PASS) { //认证成功
						Intent intent = new Intent(this,RederCardActivity.class);
						intent.putExtra("where",2);
						Bundle bundle = new Bundle();
						bundle.putParcelable("userCard", cardInfo);
						intent.putExtra("bundle",bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this,RederInfoActivity.class);  //认证中，审核未通过
						intent.putExtra("where",1);
						Bundle bundle = new Bundle();
						bundle.putParcelable("cardInfo", cardInfo);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				}
				break;
			case R.id.user_address_set:
				// Started for a result so that onActivityResult reloads the address list on
				// return.
				Intent mIntent = new Intent(this, AddressListActivity.class);
				mIntent.putExtra("TAG", 1);
				startActivityForResult(mIntent, RESULT_FROM_USER_INFO);
				break;
			default:
				break;
		}
	}

	private UserCardInfo cardInfo;
	/**
	 * States not listed, such as unverified, leave the label as it was.
	 */
	private void identRedCard(int state) {  //0 表示未认证 1 表示认证中 2 表示认证未通过 3 表示认证通过
		switch (state){
			case UserCardInfo.STATE_CHECK:
				mRedCardIdent.setText("认证中");
				break;
			case UserCardInfo.STATE_FAIL:
				mRedCardIdent.setText("认证失败");
				break;
			case UserCardInfo.STATE_PASS:
				mRedCardIdent.setText("已认证");
				break;
			default:
				break;
		}
	}

	/**
	 * Reuses the password recovery screen, with a boolean extra telling its title bar to show a
	 * confirm button.
	 */
	private void changePwd() {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		intent.putExtra("intent.extra.titlebar.confirm", true);
		startActivity(intent);
	}

	/**
	 * No result is requested; onResume calls refreshUserInfo, which picks up the edited value from
	 * the service.
	 */
	private void setUserInfo(int type) {
		Intent intent = new Intent();
		intent.putExtra("TYPE", type);
		intent.setClass(this, SettingsUserInputActivity.class);
		startActivity(intent);
	}

	/**
	 * Re-reads the nickname, intro and phone binding from the service; unlike init it does not
	 * change the intro text color.
	 */
	private void refreshUserInfo() {
		mNickName = mUserInfoSvc.getUserName();
		mNickNameTextView.setText(mNickName);
		mIntro = mUserInfoSvc.getIntro();
		if (mIntro == null || "null".equals(mIntro) || "".equals(mIntro)) {
			mIntroTextView.setText(R.string.user_not_filled);
		} else {
			mIntroTextView.setText(mIntro);
		}
		fillPhoneByBind();
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshUserInfo();
	}

	/**
	 * Action ids 1 (preview), 2 (camera) and 3 (gallery) match the cases in the listener's switch.
	 */
	public void setUserPicture() {
		// sheet actions: 1 preview, 2 take photo, 3 choose from gallery
		List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
		// Preview needs an existing URL, so with a null mPicture only camera and gallery are
		// offered, with different labels.
		if (mPicture == null) {
			actions.add(new ActionSheetWindow.SheetAction(
					2, getString(R.string.send_take_picture)));
			actions.add(new ActionSheetWindow.SheetAction(
					3, getString(R.string.send_choose_picture)));
		} else {
			actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.user_check_picture)));
			actions.add(new ActionSheetWindow.SheetAction(
					2, getString(R.string.user_take_picture)));
			actions.add(new ActionSheetWindow.SheetAction(
					3, getString(R.string.user_choose_picture)));
		}

		ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
			@Override
			public void onClick(int action) {
				switch (action) {
					case 2:
						// A fresh target path is stored before the camera starts, because the
						// camera writes to it and REQUEST_CAPTURE_IMAGE reads it back.
						mUserIconPath = StoragePathUtils.getImgPath();
						if (mUserIconPath != null) {
							File picFile = new File(mUserIconPath);
							Intent intent = SystemCameraUtils.getStarCamerIntent(SettingsUserInfoActivity.this,
									Uri.fromFile(picFile));
							// A null intent means no camera app is available, so only a toast is
							// shown.
							if (intent == null) {
								getToastTip().showToast(R.string.error_no_camera);
							} else {
								try {
									startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
								} catch (ActivityNotFoundException e) {
									Log.e(TAG, "", e);
								}
							}
						} else {
							// getImgPath returned null, so nothing is started.
							Log.e(TAG, "take picure:imgPath is null.maybe sdcard not exist.");
						}

						break;
					case 3:
						try {
							startActivityForResult(SystemCameraUtils.getGalleryIntent(),
									REQUEST_CAPTURE_CHOOSE);
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "", e);
						}

						break;
					case 1:
						// Preview opens with a fade-in and no exit animation for this screen.
						ActivityHelper.previewPic(SettingsUserInfoActivity.this, mPicture);
						overridePendingTransition(R.anim.fade_in, 0);
						break;
					default:
						break;
				}
			}

			@Override
			public void onCancel() {
			}
		});

		window.setContentViewEnterAnimation(R.anim.push_up_bottom);
		window.setContentViewExitAnimation(R.anim.push_down_bottom);
		// The sheet is anchored to the bottom edge with no offset.
		window.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result code, including the return from the address list, which falls to
		// default below.
		loadAddressList(false);
		Uri uri;

		switch (requestCode) {
			case REQUEST_CAPTURE_IMAGE:
				if (resultCode == RESULT_OK) {
					// Without the saved path there is nothing to crop or upload.
					if ((mUserIconPath == null) || (mUserIconPath.length() == 0)) {
						Log.i(TAG, "usericonPath is null.");
						return;
					}

					// Media scan registers the new photo so galleries can see it.
					SystemCameraUtils.scanPicture(this, new String[] { mUserIconPath });
					Log.i(TAG, "拍摄的照片： " + mUserIconPath);
					File out = new File(mUserIconPath);
					uri = Uri.fromFile(out);
					// GIF files go straight to upload; all other images are cropped first.
					if (ImageUtils.isGif(mUserIconPath)) {
						upload(mUserIconPath);
					} else {
						cropImg(uri);
					}
				} else {
					Log.i(TAG, "拍照出错了");
				}
				break;
			case REQUEST_CAPTURE_CHOOSE:
				if (resultCode == RESULT_OK) {
					uri = data.getData();
					String path = SystemCameraUtils.getMediaPathFromUri(this, uri);
					Log.i(TAG, "选择的照片： " + path);
					if (path == null) {
						Log.i(TAG, "选择照片出错了, path is null");
					} else {
						mUserIconPath = path;
						if (ImageUtils.isGif(mUserIconPath)) {
							upload(mUserIconPath);
						} else {
							// The crop intent gets a file URI built from the resolved path rather
							// than the gallery's content URI.
							cropImg(Uri.parse("file://" + path));
						}
					}
				} else {
					Log.i(TAG, "选择照片出错了");
				}
				break;
			case RESULT_CROP_IMAGE:
				if (resultCode != RESULT_OK) {
					Log.i(TAG, "crop image canceled.");
					break;
				}
				String path = null;
				if (data != null && data.getData() != null) {
					path = SystemCameraUtils.getMediaPathFromUri(this, data.getData());
				}

				// With no returned URI, mUserIconPath still holds the crop output path that
				// cropImg set, so that file is uploaded.
				if (path == null) {
					Log.i(TAG, "crop image error,crop result is null.");
					upload(mUserIconPath);
				} else {
					upload(path);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Saves the source path, then points mUserIconPath at a new output file before launching the
	 * system crop with a 1:1 aspect. If no crop app exists, it restores the source path and
	 * uploads the uncropped image instead.
	 */
	private void cropImg(Uri uri) {
		String srcPath = mUserIconPath;
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("return-data", false);
			intent.putExtra("scale", false);
			intent.putExtra("noFaceDetection", false);
			// This must be set before launching, because RESULT_CROP_IMAGE falls back to this path
			// when the crop returns no URI.
			mUserIconPath = StoragePathUtils.getImgPath();
			intent.putExtra("output", Uri.fromFile(new File(mUserIconPath)));

			startActivityForResult(intent, RESULT_CROP_IMAGE);
		} catch (ActivityNotFoundException e) {
			mUserIconPath = srcPath;
			upload(srcPath);
		}
	}

	/**
	 * Shows the loading dialog that SET_IMG_FINISH_MSG or SET_IMG_ERROR_MSG later dismisses;
	 * processing runs asynchronously and its result path replaces mUserIconPath.
	 */
	private void upload(String path) {
		getProgressTip().showLoadingDialog(getResources().getString(R.string.progress_upload_image));
		ImageUtils.processImageAync(AppImp.getApp(), path, new ImageUtils.IProcessImageCallback() {

			@Override
			public void onFinish(String imgPath) {
				mUserIconPath = imgPath;
				getHandler().sendEmptyMessage(PROCESS_IMAGE_MSG);
			}
		});
	}

	/**
	 * Sends only the uploaded file name as headPic; the success and error callbacks post the final
	 * avatar messages.
	 */
	private void setUserHeadPic(String value) {
		SetUserInfoReq req = new SetUserInfoReq();
		req.headPic = value;
		CmdConnector.sendRequest(CmdCommand.CMD_SET_USER_INFO, req, SetUserInfoRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().sendEmptyMessage(SET_IMG_FINISH_MSG);
			}

			@Override
			public void onError(int error, String msg) {
				Log.i(TAG, "set user info error: " + error);
				getHandler().sendEmptyMessage(SET_IMG_ERROR_MSG);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including logout and the debug switch, uses the slide-out animation.
		overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
	}

	@Override
	public void onUpLoadSuccess(String fileName) {
		String url;
		String protocol = "";
		String host = "";
		try {
			// A malformed URL leaves protocol and host empty, which forces the fixed-host branch.
			URL imgUrl = new URL(mPicture);
			protocol = imgUrl.getProtocol();
			host = imgUrl.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (protocol != null && !protocol.isEmpty() && host.contains("images.cdn.example")) {
			url = protocol + "://" + host + "/" + fileName;
		} else {
			url = "http://images.cdn.example/" + fileName;
		}

		Log.i(TAG, "set img host: " + host);
		mPicture = url;
		// The server receives the file name, not the full URL built above.
		setUserHeadPic(fileName);
	}

	@Override
	public void onUploadProgress(double percent) {
		// Progress is only logged; the dialog shows no percentage.
		Log.v(TAG, "uploading: " + percent);
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		// Routes upload failure to the same error message as a failed server update, which
		// dismisses the loading dialog.
		getHandler().sendEmptyMessage(SET_IMG_ERROR_MSG);
	}

	/**
	 * Requests the user's red card details by user id; success posts the card info object and
	 * failure posts the error code as arg1 with the message as obj.
	 */
	public void getUserCardDetails(){
		UserCardDetailsReq req = new UserCardDetailsReq();
		req.userId = AppImp.getApp().getAS().getUserId();
		CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_DETAILS, req, UserCardDetailsRsp.class,new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				UserCardDetailsRsp detailsRsp = (UserCardDetailsRsp) data;
				getHandler().obtainMessage(MSG_USER_CARD_DETAILS_SUC,0,0,detailsRsp.userCardInfo).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_USER_CARD_DETAILS_ERR, error, 0,msg).sendToTarget();
			}
		});
	}

	/**
	 * 获取地址
	 * @param isRefresh
	 */
	static final int PAGE_COUNT=10;
	/**
	 * Page number sent with the address request; it starts at 0, and only a refresh sets it to 1.
	 */
	int mPage = 0;
	/**
	 * isRefresh picks which message pair the result uses; on success arg1 carries hasMore, arg2
	 * carries total and obj carries the address list.
	 */
	private void loadAddressList(final boolean isRefresh) {
		if (isRefresh) {
			mPage = 1;
		}
		GetAddressListReq req = new GetAddressListReq();
		req.pageNum = mPage;
		req.pageSize = PAGE_COUNT;
		// The request is sent with isDefault set to 1.
		req.isDefault = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_GET_ADDRESS_LIST, req,
				GetAddressListRsp.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						GetAddressListRsp rsp = (GetAddressListRsp) data;
						getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC,
								rsp.hasMore, rsp.total, rsp.addressList).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						getHandler().obtainMessage(isRefresh?MSG_REFRESH_FAIL:MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
					}
				});
	}
	
	/**
	 * Asks for confirmation first; the cancel button's handler does nothing, and the clear button
	 * starts deletion on the app thread pool.
	 */
	private void clearMemery() {
		new TwoButtonAlertWindow(this)
		.setShowTitle(false)
		.setMessage(R.string.clear_memery_corfirm)
		.setRightBtnText(
				R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
		.setLeftBtn(R.string.clear,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {
							@Override
							public void run() {
								// Adds up the amounts FileUtils.deleteFiles returns for the
								// external cache, internal cache and image cache directories, then
								// posts the total as MSG_CLEAR_CACHE.
								long size = FileUtils.deleteFiles(AppImp.getApp().getExternalCacheDir());
									size += FileUtils.deleteFiles(AppImp.getApp().getCacheDir());
									size += FileUtils.deleteFiles(new File(StoragePathUtils.getImgCachePath()));
 									getHandler().obtainMessage(MSG_CLEAR_CACHE, Long.valueOf(size))
											.sendToTarget();
							}
						});
					}
				}).show();

	}

	/**
	 * Deletes the same three cache directories without reporting back, for use on logout when the
	 * screen is closing.
	 */
	private void cleanCache() {
		AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {
			@Override
			public void run() {
				long size = FileUtils.deleteFiles(AppImp.getApp().getExternalCacheDir());
				size += FileUtils.deleteFiles(AppImp.getApp().getCacheDir());
				size += FileUtils.deleteFiles(new File(StoragePathUtils.getImgCachePath()));
			}
		});
	}
	
	/**
	 * Shows only a fixed success toast; the size passed in does not appear in the message.
	 */
	private void showClearMemeryResult(long size) {
		long cacheSize = size / 1024;
  		DecimalFormat fnum = new DecimalFormat(".00");
		getToastTip().showToast(R.string.suc_clear_caches);
 	}
	
	/**
	 * Converts bytes to whole KB, then shows MB with two decimals only above 1 MB. For example,
	 * 1572864 bytes gives 1536 KB, then 1.5, shown as "1.50M"; 1048576 bytes gives exactly 1.0 and
	 * an empty label.
	 */
	private void showCacheSize(long size) {
		long clearSize = size / 1024;
  		DecimalFormat fnum = new DecimalFormat(".00");
 		if (clearSize / 1024d > 1.0) {
			String str = fnum.format(clearSize / 1024d);
 			mCacheSizeTextView.setText(str + "M");
 		} else {
 			mCacheSizeTextView.setText("");
 		}
 	}
	
	/**
	 * Sums FileUtils.getFileSize over the same three directories that clearing deletes, then posts
	 * MSG_GET_CACHE_SIZE.
	 */
	private void getCacheSize() {
		AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {
			@Override
			public void run() {
				long size = FileUtils.getFileSize(AppImp.getApp().getExternalCacheDir());
				size += FileUtils.getFileSize(AppImp.getApp().getCacheDir());
				size += FileUtils.getFileSize(new File(StoragePathUtils.getImgCachePath()));
				getHandler().obtainMessage(MSG_GET_CACHE_SIZE, Long.valueOf(size))
						.sendToTarget();
			}
		});
 	}

	/**
	 * Confirmation dialog for logout; the yes button clears caches, logs out, returns result code
	 * 2 to the caller and closes the screen.
	 */
	private void onExit() {
		TwoButtonAlertWindow window = new TwoButtonAlertWindow(
				this);
		window.setMessage(R.string.user_exit_message);
		window.setLeftBtn(R.string.user_exit_yes,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cleanCache();
						doLogout() ;
						SettingsUserInfoActivity.this.setResult(2);
						SettingsUserInfoActivity.this.finish();

					}
				});
		window.setRightBtnText(R.string.user_exit_no,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		// Tapping outside does not dismiss, so one of the two buttons must be chosen.
		window.getDialog().setCanceledOnTouchOutside(false);
		window.show();
	}

	/**
	 * Re-registers push with the "*" account, logs out of IM, sends a server logout whose
	 * callbacks ignore the outcome, then clears the local account.
	 */
	private void doLogout() {
		XGPushManager.registerPush(this, "*");
		ImManager.getIntance().logout();
		CmdConnector.sendRequest(CmdCommand.CMD_LOGOUT, new LogoutReq(),
				LogoutRsp.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
					}

					@Override
					public void onError(int error, String msg) {
					}
				});
		// Local logout runs right after the request is sent, without waiting for the server reply.
		AccountService account = getAccountService();
		account.logout(getApplicationContext(), null);
	}
}
