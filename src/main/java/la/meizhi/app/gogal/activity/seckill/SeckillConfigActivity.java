/*
 * Collects the three inputs for publishing a seckill (a cover image, a theme text and a list of
 * activity time slots) and sends them to the server. The cover goes from an action sheet to either
 * the camera or the in-app album, then to the system crop activity, with mCoverPath holding the
 * current file and mLastCoverPath the one to fall back to. Time slots come back from
 * SeckillActivitiesActivity through onActivityResult. On publish, checkAgrs validates the inputs
 * and uploads a local cover first. The upload and save callbacks only post messages, and handleMsg
 * chains the save after the upload and closes the screen on success.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.LogTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserProductActivityTimeInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.seckill.SaveSeckillActivityOnekeyReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * 秒杀配置界面
 */
public class SeckillConfigActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes posted to the activity's handler by the upload and save callbacks and
	 * dispatched in handleMsg.
	 */
	private static final int MSG_UPLOAD_COVER_OK     = 6;
	private static final int MSG_SAVE_SECKILL_SUC    = 4;
	private static final int MSG_SAVE_SECKILL_ERR    = 5;
	private static final int MSG_UPLOAD_COVER_ERR    = 7;

	/**
	 * onActivityResult compares this against the result code, so the slot list is read only when
	 * the called screen sets this value as its result.
	 */
	public static final int CODE_FROM_ACTIVITIES = 100;

	/**
	 * Request codes for the camera, album and crop steps; onActivityResult tells the image steps
	 * apart by these, so they must stay distinct.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private static final int REQUEST_CAPTURE_CHOOSE = 2;
	private static final int RESULT_CROP_IMAGE = 3;

	private FrameLayout mSeckillBannerFrame;
	private ImageView mSeckillBannerConfig;//秒杀活动备案配置

	private RelativeLayout mSeckillTheme;//秒杀主题布局
	private TextView mSeckillThemeTitle;
	private RelativeLayout mSeckillActivities;//秒杀活动布局
	private TextView mSeckillActivitiesTitle;

	private EditText mSeckillThemeEdit;//编辑秒杀主题
	private TextView mSeckillPublish;//发布秒杀

	private Intent mIntent;
	private String mCoverPath;	// 封面图片地址
	private String mLastCoverPath;	// 选图前的封面图片地址

	private String seckillTheme;// 秒杀主题

	private static final String TAG = SeckillHomeActivity.class.toString();

	/**
	 * Null until the slots screen returns a list; it is sent back into that screen so editing
	 * starts from the last result.
	 */
	private List<UserProductActivityTimeInfo> mUserProductActivityTimeInfos;;

	View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill_config);
		setTitleText("秒杀活动配置");
		initView();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化view
	 */
	private void initView(){
		mSeckillBannerFrame = (FrameLayout)findViewById(R.id.seckill_banner_frame);
		mSeckillBannerConfig = (ImageView)findViewById(R.id.seckill_banner_config);

		mSeckillTheme = (RelativeLayout)findViewById(R.id.seckill_theme);
		mSeckillThemeTitle = (TextView) findViewById(R.id.seckill_theme_title);
		mSeckillActivities = (RelativeLayout)findViewById(R.id.seckill_activities);
		mSeckillActivitiesTitle =  (TextView) findViewById(R.id.seckill_activities_title);

		mSeckillThemeEdit= (EditText)findViewById(R.id.seckill_theme_edit);

		mSeckillPublish = (TextView)findViewById(R.id.seckill_publish);
	}

	private void bindEvent(){
		mSeckillBannerFrame.setOnClickListener(this);
		mSeckillTheme.setOnClickListener(this);
		mSeckillActivities.setOnClickListener(this);
		mSeckillPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.seckill_banner_frame://秒杀活动备案配置
				showSelectPhoneForm();
				break;
			case R.id.seckill_theme://编辑秒杀主题
				// Swaps the static title for the edit box and gives it focus so the theme is typed
				// in place.
				mSeckillThemeEdit.setVisibility(View.VISIBLE);
				mSeckillThemeTitle.setVisibility(View.GONE);
				mSeckillThemeEdit.setFocusable(true);
				mSeckillThemeEdit.setFocusableInTouchMode(true);
				mSeckillThemeEdit.requestFocus();
				break;
			case R.id.seckill_activities://编辑秒杀活动
				mIntent = new Intent(this,SeckillActivitiesActivity.class);
				// The cast holds because this field is only assigned from
				// getParcelableArrayListExtra, which returns an ArrayList; on the first visit the
				// value sent is null.
				mIntent.putParcelableArrayListExtra(UserProductActivityTimeInfo.class.toString(), (ArrayList<UserProductActivityTimeInfo>) mUserProductActivityTimeInfos);
				startActivityForResult(mIntent,CODE_FROM_ACTIVITIES);
				break;
			case R.id.seckill_publish://发布秒杀
				checkAgrs();

				break;
			default:
				break;
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
			// The result code lets SeckillHomeActivity know a seckill was added before this screen
			// closes.
			case MSG_SAVE_SECKILL_SUC:
				getProgressTip().dismissLoadingDialog();
				getToastTip().showToast("发布成功");
				setResult(SeckillHomeActivity.CODE_ADD_SECKILL);
				finish();
				break;
			case MSG_SAVE_SECKILL_ERR:
				getProgressTip().dismissLoadingDialog();
				// obj carries the message string that onError in saveSeckillActivity passed along.
				String str = (String) msg.obj;
				getToastTip().showToast(str);
				break;

			case MSG_UPLOAD_COVER_OK:
				// The local path is replaced by the path the uploader returned, so the save
				// request carries the uploaded image; the loading dialog stays up through the
				// save.
				mCoverPath = (String) msg.obj;//图片上传成功后，回写编辑数据
				LogTool.logK("mCoverPath" + ":" + mCoverPath);

				saveSeckillActivity();
				break;
			case MSG_UPLOAD_COVER_ERR:
				getProgressTip().dismissLoadingDialog();
				getToastTip().showToast("图片上传失败，请重试");
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case CODE_FROM_ACTIVITIES:
				mUserProductActivityTimeInfos = data.getParcelableArrayListExtra(UserProductActivityTimeInfo.class.toString());
				// Only a non-empty list switches the label to "修改" and recolours it; a null or
				// empty list still replaces the field but leaves the label unchanged.
				if(mUserProductActivityTimeInfos!=null&&!mUserProductActivityTimeInfos.isEmpty()){
					mSeckillActivitiesTitle.setText("修改");
					mSeckillActivitiesTitle.setTextColor(getResources().getColor(R.color.cff3c6f));
				}
				break;
		}
		switch (requestCode) {
			case REQUEST_CAPTURE_IMAGE:
				// The camera wrote to the path takePhoto put in mCoverPath; the file is
				// media-scanned and then sent to crop. On cancel the earlier cover path is
				// restored.
				if (resultCode == RESULT_OK && mCoverPath != null && mCoverPath.length() != 0) {
					SystemCameraUtils.scanPicture(this,
							new String[]{mCoverPath});
					File out = new File(mCoverPath);
					Uri uri = Uri.fromFile(out);
					cropImg(uri);
				} else {
					mCoverPath = mLastCoverPath;
				}
				break;
			case REQUEST_CAPTURE_CHOOSE:
				if (resultCode == RESULT_OK) {
					// The album returns the chosen file's path under "pick_result"; the old cover
					// is kept first so a failed or cancelled crop can restore it.
					String path = data.getStringExtra("pick_result");
					if (path != null) {
						mLastCoverPath = mCoverPath;
						mCoverPath = path;
						cropImg(Uri.parse("file://" + path));
					}
				}
				break;
			case RESULT_CROP_IMAGE:
				// Crop cancelled: fall back to the cover that was set before picking began.
				if (resultCode != RESULT_OK) {
					mCoverPath = mLastCoverPath;
					break;
				}
				// A path resolved from the returned URI wins; otherwise mCoverPath still points at
				// the EXTRA_OUTPUT file that cropImg chose.
				String mediaPath = null;
				if (data != null && data.getData() != null) {
					mediaPath = SystemCameraUtils.getMediaPathFromUri(this,
							data.getData());
				}
				if (mediaPath != null) {
					mCoverPath = mediaPath;
				}

				Bitmap bitmap = decodeUriAsBitmap(Uri.parse("file://" + mCoverPath));
				// If decoding fails, the banner keeps its previous image, though mCoverPath
				// already names the new file.
				if(bitmap != null){
					mSeckillBannerConfig.setImageBitmap(bitmap);
				}
				break;
		}
	}

	/**
	 * 弹窗选择
	 */
	private void showSelectPhoneForm() {
		// Action ids 1 and 2 must match the cases in the listener below.
		List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
		actions.add(new ActionSheetWindow.SheetAction(
				1, getString(R.string.take_photo)));
		actions.add(new ActionSheetWindow.SheetAction(
				2, getString(R.string.select_photo)));
		ActionSheetWindow.ActionSheetListener listener = new ActionSheetWindow.ActionSheetListener() {
			@Override
			public void onClick(int action) {
				switch (action) {
					case 1:
						takePhoto(mCoverPath);
						break;
					case 2:
						getPhotoFromGallery();
						break;
					default:
						break;
				}
			}

			@Override
			public void onCancel() {

			}
		};
		ActionSheetWindow sheet = new ActionSheetWindow(this,
				actions, listener);
		sheet.setContentViewEnterAnimation(R.anim.push_up_bottom);
		sheet.setContentViewExitAnimation(R.anim.push_down_bottom);
		sheet.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	/**启动照相功能
	 */
	public void takePhoto(String name) {
		// Saves the current cover so a cancelled capture can revert; if getImgPath returns null,
		// no camera is started.
		mLastCoverPath = mCoverPath;
		mCoverPath = StoragePathUtils.getImgPath();
		if (mCoverPath != null) {
			File picFile = new File(mCoverPath);
			Intent intent = SystemCameraUtils.getStarCamerIntent(this,Uri.fromFile(picFile));

			// A null intent means no camera app could be found, so the user is told instead.
			if (intent != null) {
				try {
					SeckillConfigActivity.this.startActivityForResult(intent,REQUEST_CAPTURE_IMAGE);
				} catch (ActivityNotFoundException nfe) {
					Log.e(TAG, "", nfe);
				}
			} else {
				getToastTip().showToast(R.string.error_no_camera);
			}
		}
	}

	/**
	 * 从图库选择照片
	 */
	private void getPhotoFromGallery() {
		try {
			Intent intent = new Intent(this,ImageAlbumActivity.class);
			SeckillConfigActivity.this.startActivityForResult(intent,REQUEST_CAPTURE_CHOOSE);
		} catch (ActivityNotFoundException nfe) {
			Log.e(TAG, "", nfe);
		}
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri Uri
	 */
	private void cropImg(Uri uri) {
		try {
			// The 720:514 aspect fixes the banner's shape; return-data false makes the crop write
			// to the EXTRA_OUTPUT file instead of returning a bitmap in the intent.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 720);
			intent.putExtra("aspectY", 514);
			intent.putExtra("return-data", false);
			intent.putExtra("scale", false);
			intent.putExtra("noFaceDetection", false);
			// The crop writes to a fresh file, and mCoverPath now names it while mLastCoverPath
			// still holds the fallback.
			mCoverPath = StoragePathUtils.getImgPath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(mCoverPath)));

			startActivityForResult(intent, RESULT_CROP_IMAGE);

		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "", e);
			// No crop activity is available, so the cover path reverts to the one from before
			// picking.
			mCoverPath = mLastCoverPath;
			getToastTip().showToast("无法裁剪图片");
		}
	}

	private Bitmap decodeUriAsBitmap(Uri uri){
		return ImageUtils.decodeUri(this, uri);
	}

	/**
	 * check 参数是否合法
	 *
	 */
	private void checkAgrs() {
		//检查封面图片是否有图片
		if(mCoverPath==null||"".equals(mCoverPath)){
			getToastTip().showToast("请设置秒杀封面");
			return;
		}

		seckillTheme = mSeckillThemeEdit.getText().toString();

		//检查秒杀主题是否为空
		if("".equals(seckillTheme)){
			getToastTip().showToast("请输入秒杀主题");
			return;
		}

		//检查是否设置了秒杀活动表
		if(mUserProductActivityTimeInfos==null||mUserProductActivityTimeInfos.size()==0){
			getToastTip().showToast("请设置秒杀活动表");
			return;
		}
		if (!mCoverPath.startsWith("http://")){

			updataBannerPic(mCoverPath);//先更新Banner图片
		}else{
			saveSeckillActivity();//当图片是网络图片，不需要再更新
		}
	}

	/**
	 * 上传banner图
	 */
	private void updataBannerPic(String mCoverPath) {
		// This dialog is dismissed in handleMsg on upload failure, save success or save failure.
		getProgressTip().showLoadingDialog("发布中···");
		FileUpLoadUtils.upLoadFile(UpLoadConstant.FileType.Image,
				mCoverPath, UpLoadConstant.IMAGE_TYPE_PRODUCT,
				new IUpLoadListener() {
					@Override
					public void onUpLoadSuccess(String filePath) {
						// The callbacks only post to the handler, so all UI work happens in
						// handleMsg.
						getHandler().obtainMessage(MSG_UPLOAD_COVER_OK,
								filePath).sendToTarget();
					}

					@Override
					public void onUploadProgress(double progerss) {
						Log.v(TAG, "on up loading: " + progerss);
					}

					@Override
					public void onUploadFailed(int errorCode, String msg) {
						getHandler().sendEmptyMessage(MSG_UPLOAD_COVER_ERR);
					}
				});
	}

	/*
	 * 保存秒杀活动
	 */
	private void saveSeckillActivity(){
		// The request is built from field values at send time; seckillTheme was set by checkAgrs
		// and mCoverPath may by now be the uploaded path.
		SaveSeckillActivityOnekeyReq req = new SaveSeckillActivityOnekeyReq();
		req.banner = mCoverPath;
		req.timeList = mUserProductActivityTimeInfos;
		req.title = seckillTheme;

		CmdConnector.sendRequest(CmdCommand.CMD_SAVE_SECKILL, req, BaseResponse.class,
				new CmdCallback<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse data) {
						getHandler().obtainMessage(MSG_SAVE_SECKILL_SUC).sendToTarget();
					}

					@Override
					public void onError(int code, String msg) {
						// The error code goes in arg1, but handleMsg reads only the message in
						// obj.
						getHandler().obtainMessage(MSG_SAVE_SECKILL_ERR, code, 0, msg).sendToTarget();
					}

				});
	}

}
