/*
 * Seller-application form: the user supplies a photo, a name, a phone number and an ID card
 * number. Picking a photo, from the camera or the album, sets mCoverPath. It then either fetches
 * the watermark icon once from the server or reuses the cached one, and shows the downsampled
 * photo with the watermark on top. Submitting validates the input and uploads the photo through
 * FileUpLoadUtils. The upload and network callbacks post messages to the activity handler, and
 * handleMsg then turns the uploaded key into a remote URL and sends the ApplySeller request. A
 * successful reply closes the screen; a failed one shows the server message.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.HideSoftInput;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.UserAgreementActivity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ApplySellerReq;
import la.meizhi.app.gogal.proto.user.ApplySellerRsp;
import la.meizhi.app.gogal.proto.user.GetWaterMarkReq;
import la.meizhi.app.gogal.proto.user.GetWaterMarkRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

public class ApplyPowerActivity extends BaseActivity implements View.OnClickListener, IUpLoadListener{

    private static final String TAG = "ApplyPowerActivity";

    private EditText mUserName;
    private EditText mUserPhone;
    private EditText mUserCardNum;
    private ImageView mImageView;
    private ImageView mWaterMark;
    private Button mSumbit;
    private TextView mAgreementView;

    private Bitmap bitmap;

    /**
     * Selected photo: a local file path after picking, replaced by the remote image URL once the
     * upload succeeds; checkInput treats null or empty as no photo.
     */
    private String mCoverPath;
    /**
     * Watermark image URL from the server; empty until the first fetch succeeds, after which later
     * picks reuse it instead of asking again.
     */
    private String icon;
    /**
     * Output file handed to the camera; copied into mCoverPath only when the capture returns
     * RESULT_OK.
     */
    private String mCameraPath;


    /**
     * Command ids for the take-photo / pick-photo action sheet, matched in its listener.
     */
    private static final int CMD_TOKE_PHOTO = 1;
    private static final int CMD_SELECT_PHOTO = 2;

    /**从本地选择相册返回*/
    private static final int REQUEST_CAPTURE_CHOOSE = 3;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 8;
    private static final int RESULT_CROP_IMAGE = 9;

    /**
     * Handler message codes posted from the upload and network callbacks and dispatched in
     * handleMsg, so toasts and view changes happen there rather than inside the callbacks.
     */
    private static final int MSG_UPLOAD_IMAGE_SUC = 4;
    private static final int MSG_UPLOAD_IMAGE_FAIL = 5;
    private static final int MSG_GET_WATERMARK_SUC = 6;
    private static final int MSG_GET_WATERMARK_FAIL = 7;
    private static final int MSG_APPLY_SELLER_SUC = 10;
    private static final int MSG_APPLY_SELLER_FAIL = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view and looks up the views first; initEvent then attaches
        // listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_apply_power);
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_apply_power));

        setTitleText(getResources().getString(R.string.apply_power));
        hideLeftBtn();
        // The left title button is hidden and the right one closes the screen.
        setRightBtnBg(R.drawable.colse_apply_power_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyPowerActivity.this.finish();
            }
        });
        hideLine();
        setTitleViewBackground(R.color.white);

        mUserName = (EditText) findViewById(R.id.apply_power_name);
        mUserPhone = (EditText) findViewById(R.id.apply_power_phone);
        mUserCardNum = (EditText) findViewById(R.id.apply_power_cardNum);
        mImageView = (ImageView) findViewById(R.id.apply_power_img);
        mWaterMark = (ImageView) findViewById(R.id.apply_power_watermark);
        mSumbit = (Button) findViewById(R.id.apply_power_sumbit) ;
        mAgreementView = (TextView) findViewById(R.id.apply_power_argee);


    }

    private void initData() {

    }

    private void initEvent() {
        mImageView.setOnClickListener(this);
        mSumbit.setOnClickListener(this);
        mAgreementView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.apply_power_img:
                showImageOpList();
                break;

            case R.id.apply_power_sumbit:
                // Submission is two-stage: validate, then upload; the application request itself
                // goes out only after the upload-success message arrives.
                if (checkInput()){
                    uploadImgs();
                }

                break;

            case R.id.apply_power_argee:
                showAgreement();
                break;
        }
    }

    private void showAgreement() {
        Intent intent = new Intent();
        // The agreement page is passed to UserAgreementActivity through the "sys_msg_uri" extra.
        intent.putExtra("sys_msg_uri", "http://www.app.example/app/standard.html?close=true");
        intent.setClass(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    private boolean checkInput(){
        String name = mUserName.getEditableText().toString().trim();
        String phone = mUserPhone.getEditableText().toString().trim();
        String cardNum = mUserCardNum.getEditableText().toString().trim();

        // Checks run in order (photo, empty fields, phone format, ID format); the first failure
        // shows its toast and returns false.
        if (mCoverPath == null || mCoverPath.length() == 0){
            getToastTip().showToast(R.string.apply_power_no_img);

        }else if (StringUtils.isNull(name) || StringUtils.isNull(phone) || StringUtils.isNull(cardNum)){
            getToastTip().showToast(R.string.apply_power_info_empty);

        }else if (!InputCheckUtils.checkTelephoneNumber(phone)){
            getToastTip().showToast(R.string.error_telephone_number);

        }else if (!InputCheckUtils.checkIdCard(cardNum)){
            getToastTip().showToast(R.string.apply_power_card_worng);
        }else {
            return true;
        }
        return false;
    }


    private void showImageOpList() {
        List<ActionSheetWindow.SheetAction> actionList = new ArrayList<ActionSheetWindow.SheetAction>();
        actionList.add(new ActionSheetWindow.SheetAction(CMD_TOKE_PHOTO, getString(R.string.take_photo)));
        actionList.add(new ActionSheetWindow.SheetAction(CMD_SELECT_PHOTO, getString(R.string.select_photo)));
        ActionSheetWindow.ActionSheetListener listner = new ActionSheetWindow.ActionSheetListener() {

            @Override
            public void onClick(int command) {
                switch (command) {
                    case CMD_TOKE_PHOTO:
                        takePhoto(mCoverPath);
                        break;
                    case CMD_SELECT_PHOTO:
                        getPhotoFromGallery();
                        break;
                }
            }
            @Override
                    public void onCancel() {

                    }
                };
                // The sheet slides up from the bottom and slides down when dismissed.
                ActionSheetWindow actionSheet = new ActionSheetWindow(this, actionList, listner);
                actionSheet.setContentViewEnterAnimation(R.anim.push_up_bottom);
                actionSheet.setContentViewExitAnimation(R.anim.push_down_bottom);
                actionSheet.showAtLocation(Gravity.BOTTOM, 0, 0);
            }

    private void getPhotoFromGallery() {
        try {
            Intent intent = new Intent(this, ImageAlbumActivity.class);
            // The album screen returns the chosen file path under "pick_result", read in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CAPTURE_CHOOSE);

        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "", e);

        }
    }

    public void takePhoto(String imagePath) {

        // mCameraPath is set before the camera starts, so the REQUEST_CAPTURE_IMAGE result can
        // locate the file by this path. A null path means nothing is launched.
        mCameraPath = StoragePathUtils.getImgPath();

        if (mCameraPath != null) {
            File out = new File(mCameraPath);

            // The camera writes to this file URI; a null intent means no camera is available, so a
            // toast is shown instead.
            Intent intent = SystemCameraUtils.getStarCamerIntent(this, Uri.fromFile(out));

            if (intent != null) {

                try {
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "", e);
                }
            } else {
                getToastTip().showToast(R.string.error_no_camera);
            }
        } else {
            Log.e(TAG, "take picure:imgPath is null.maybe sdcard not exist.");

        }
    }

    private void cropImg(Uri imageUri) {
        try {
            // Crop request with a 10:9 aspect ratio; return-data is false, so the result comes
            // back as a URI in the returned intent rather than a bitmap extra.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 10);
            intent.putExtra("aspectY", 9);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", false);
            intent.putExtra("noFaceDetection", false);
            startActivityForResult(intent, RESULT_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {

        }

    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass decodes only the bounds, so the sample size is known before any pixels
            // are loaded.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The first pass consumed the stream, so it is closed and the URI is opened again for
            // the real decode.
            ImageUtils.close(in);
            in = null;
            options.inSampleSize = getSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            ImageUtils.close(in);
        }
        return bitmap;
    }

    private int getSampleSize(int width, int height) {
        // Target size is the preview view's size once it is laid out, otherwise the screen size.
        int reqWidth = mImageView.getWidth() > 0 ? mImageView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int reqHeight = mImageView.getHeight() > 0 ? mImageView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        // Doubles the power-of-two sample size while both halved dimensions still reach the
        // target. E.g. 4000x3000 into 1000x750: 1→2 (2000x1500), 2→4 (1000x750), stops at 8 (500 <
        // 1000), returns 4.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {
            case REQUEST_CAPTURE_CHOOSE:
                if (resultCode == RESULT_OK) {

                    // If the picker returns RESULT_OK without a path, the method returns early and
                    // the previous selection is kept.
                    path = data.getStringExtra("pick_result");
                    if (path == null) {

                        Log.i(TAG, "选择照片出错了, path is null");
                        return;
                    }
                    mCoverPath = path;
                    Log.i(TAG,"选择的照片： "+mCoverPath);

                    // The watermark is fetched only while no icon is cached; the preview is then
                    // shown from the MSG_GET_WATERMARK_SUC/FAIL handling instead of directly.
                    if (icon == null || icon.length() == 0){
                        getWatermark();
                    }else {
                        showWaterMark();
                    }



                } else {
                    Log.i(TAG, "选择照片出错了");
                }

                break;

            case REQUEST_CAPTURE_IMAGE:

                if (resultCode == RESULT_OK) {
                    // Uses the path chosen in takePhoto, since the camera writes to that file
                    // rather than returning one.
                    mCoverPath = mCameraPath;

                    if (mCoverPath == null || mCoverPath.length() == 0) {
                        Log.i(TAG, "usericonPath is null.");
                        return;

                    }

                    // Asks the media scanner to index the new photo so it becomes visible to
                    // gallery apps.
                    SystemCameraUtils.scanPicture(this, new String[] { mCoverPath });

                    Log.i(TAG,"拍摄的照片： "+mCoverPath);
                    File out = new File(mCoverPath);
                    Uri uri = Uri.fromFile(out);

                    if (icon == null || icon.length() == 0){
                        getWatermark();
                    }else {
                        showWaterMark();
                    }



                } else {
                    Log.i(TAG, "拍照出错了");
                }

                break;

            case RESULT_CROP_IMAGE:

                if (resultCode == RESULT_OK) {

                    // The path is resolved from the returned URI; if that fails, mCoverPath keeps
                    // its earlier value and the preview is still refreshed.
                    if (data != null && data.getData() != null) {
                        path = SystemCameraUtils.getMediaPathFromUri(this, data.getData());

                    }

                    if (path != null) {

                        mCoverPath = path;
                    }

                    if (icon == null || icon.length() == 0){
                        getWatermark();
                    }else {
                        showWaterMark();
                    }



                }

                break;

        }

    }

    private void uploadImgs() {
        String tUrl = mCoverPath;
        // After a successful upload mCoverPath holds the remote URL, so a resubmission skips
        // uploading and reuses the last path segment as the key, e.g. ".../abc.jpg" gives
        // "abc.jpg".
        if (tUrl.startsWith("http://")) {
            String[] tArray = tUrl.split("/");
            onUpLoadSuccess(tArray[tArray.length-1]);
        } else {
            // A local file is uploaded with this activity as listener; the result arrives in
            // onUpLoadSuccess or onUploadFailed.
            FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_USER, this);

        }

    }

    private void getWatermark(){
        GetWaterMarkReq req = new GetWaterMarkReq();
        // The key selects which watermark the server returns.
        req.key = "UserAuthentication";

        CmdConnector.sendRequest(CmdCommand.CMD_GET_WATERMARK, req, GetWaterMarkRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetWaterMarkRsp rsp = (GetWaterMarkRsp)data;
                // The icon URL is carried in the message object and cached in handleMsg.
                getHandler().obtainMessage(MSG_GET_WATERMARK_SUC, rsp.icon).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // Failure carries no payload; handleMsg still shows the photo preview.
                getHandler().obtainMessage(MSG_GET_WATERMARK_FAIL).sendToTarget();
            }
        });
    }

    private void ApplySeller(){

        String name = mUserName.getEditableText().toString().trim();
        String phone = mUserPhone.getEditableText().toString().trim();
        String cardNum = mUserCardNum.getEditableText().toString().trim();

        ApplySellerReq req = new ApplySellerReq();
        // The user id comes from the app-wide account state.
        long UserId = AppImp.getApp().getAS().getUserId();

        req.userId = UserId;
        req.name = name;
        req.phone = phone;
        req.identity = cardNum;
        // This is the remote URL, because ApplySeller is called only from the MSG_UPLOAD_IMAGE_SUC
        // handling after mCoverPath has been rewritten.
        req.photo = mCoverPath;

        CmdConnector.sendRequest(CmdCommand.CMD_APPLY_SELLER, req, ApplySellerRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(MSG_APPLY_SELLER_SUC).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The server's error text is forwarded and shown as a toast.
                getHandler().obtainMessage(MSG_APPLY_SELLER_FAIL, msg).sendToTarget();
            }
        });


    }

    @Override
    public void onUpLoadSuccess(String fileName) {
        // The uploaded file's key is posted so handleMsg can build the remote URL.
        Message msg = new Message();
        msg.what = MSG_UPLOAD_IMAGE_SUC;
        msg.obj = fileName;
        this.getHandler().sendMessage(msg);

    }

    @Override
    public void onUploadProgress(double percent) {

    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg) {
        // The error code and message are dropped; the handler shows only a generic failure toast.
        Message msg = new Message();
        msg.what = MSG_UPLOAD_IMAGE_FAIL;
        this.getHandler().sendMessage(msg);
    }

    private void showWaterMark(){
        Bitmap bitmap = decodeUriAsBitmap(Uri.parse("file://"+ mCoverPath));
        if(bitmap != null){
            mImageView.setImageBitmap(bitmap);
        }
        // The watermark is loaded into its own view over the preview, with the crop parameter
        // suffix appended to the icon URL.
        ImageLoader.getInstance().displayImage(icon + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT, mWaterMark, DisplayImageUtils.getOptionForUserBg());

    }




    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_IMAGE_SUC:
                String key = msg.obj.toString();

                // The key becomes a full remote URL and is stored in mCoverPath, so a retry after
                // a failed application skips the upload.
                mCoverPath = "http://images.example/" + key;
                ApplySeller();
                break;

            case MSG_UPLOAD_IMAGE_FAIL:
                getToastTip().showToast("图片上传失败");

                break;

            case MSG_GET_WATERMARK_SUC:
                icon = msg.obj.toString();
                showWaterMark();
                break;

            case MSG_GET_WATERMARK_FAIL:
                // On failure the preview is still shown; icon stays empty, so the next pick tries
                // the fetch again.
                showWaterMark();
                break;

            case MSG_APPLY_SELLER_SUC:
                getToastTip().showToast("申请成功");
                // The screen closes only after the server has accepted the application.
                this.finish();
                break;

            case MSG_APPLY_SELLER_FAIL:
                getToastTip().showToast(msg.obj.toString());
                break;

        }

    }
}
