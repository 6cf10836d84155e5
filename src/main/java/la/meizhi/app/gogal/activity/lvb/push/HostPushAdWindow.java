/*
 * Shows a full-screen popup where the host of a live room creates, replaces or deletes a
 * recommended ad image with an optional link. The constructor picks a mode from whether the room
 * already has a recommendPic. Create mode shows the picker and publish controls. Otherwise the
 * saved ad is shown with edit and delete, and edit switches to the create controls. Publishing
 * runs a gallery pick, an optional crop, local image processing, a file upload and finally a
 * CMD_UPDATE_RECOMMEND request. The host activity must forward its onActivityResult calls here,
 * and results from the processing, upload-failure and request callbacks are posted to mHandler,
 * which shows toasts and closes the window.
 */
package la.meizhi.app.gogal.activity.lvb.push;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LvbBaseActivity;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.ad.UpdateRecommendReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.ui.widget.checkbox.SmoothCheckBox;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;

/**
 * Acts as its own click, checkbox, Handler and upload listener, so all flow state lives in the
 * fields below and each step reads what the previous one stored.
 */
public class HostPushAdWindow implements View.OnClickListener, SmoothCheckBox.OnCheckedChangeListener, Handler.Callback, IUpLoadListener {
    /**
     * What codes handled by handleMessage: image processed, upload failed, and recommend request
     * succeeded or failed.
     */
    private static final int PROCESS_IMAGE_MSG = 1;
    private static final int SET_IMG_ERROR_MSG = 2;
    private static final int MSG_UPLOADING_SUC = 3;
    private static final int MSG_UPLOADING_ERR = 4;
    private Activity activity;
    private ProgramRoom mProgramRoom;
    /**
     * Kind of request for the current flow. Edit sets it to TYPE_UPLOAD and delete sets it to
     * TYPE_DELETE; otherwise it keeps its default, so onUpLoadSuccess goes through pushAdPublish
     * and a TYPE_CREATE request. handleMessage also picks its toast text from it.
     */
    private int adType;
    /**
     * True shows the create controls (picker, link and publish); false shows the saved ad with
     * edit and delete.
     */
    private boolean isPush;
    private RelativeLayout mBaseHostPush;
    private ImageView mHostPushColse;
    private ImageView mHostPushImage;
    private LinearLayout mHostPushLayout;
    private RelativeLayout mHostPushHintLayout;
    private SmoothCheckBox mHostPushCheck;
    private EditText mHostPushLink;
    private TextView mHostPushTip;
    private TextView mHostPushPublish;
    private RelativeLayout mHostPushHandleLayout;
    private TextView mHostPushEdit;
    private TextView mHostPushDelete;
    /**
     * Full URL built in onUpLoadSuccess from the uploaded name; pushAdPublish refuses to publish
     * while it is null or empty.
     */
    private String mPicture;
    /**
     * Local image path at the current step: the gallery result, then the crop output, then the
     * processed file handed to the uploader.
     */
    private String mUserIconPath;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the window, so posted
     * results run there before touching views.
     */
    private Handler mHandler = new Handler(this);
    private PopupFloatWindow mFloatWindow = null;
    /**
     * What the publish button passes to upload: the chosen or cropped local path, replaced by the
     * server name once onUpLoadSuccess runs. Null means nothing has been picked yet.
     */
    private String fileName;

    public HostPushAdWindow(Activity activity, ProgramRoom rowData) {
        this.activity = activity;
        this.mProgramRoom = rowData;
        // A room with no recommendPic has no ad yet, so the window opens in create mode.
        if (rowData.recommendPic == null)
            isPush = true;
        else
            isPush = false;
        // Shows the window right away, so callers need no separate show call.
        initPopupWinodw();
    }

    /**
     * Public hook whose only effect is closing the window.
     */
    public void onTouchEvent() {
        dismiss();
    }

    private void initPopupWinodw() {
        mFloatWindow = new PopupFloatWindow(activity);
        mFloatWindow.setOutsideTouchable(true);
        mFloatWindow.setTouchable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Inflated without a parent, so the layout params are set by hand before the view goes
        // into the window.
        View view = LayoutInflater.from(activity).inflate(R.layout.window_host_push, null, false);
        initView(view);
        view.setLayoutParams(params);
        mFloatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    private void initView(View view) {
        mBaseHostPush = (RelativeLayout) view.findViewById(R.id.base_host_push);
        mHostPushColse = (ImageView) view.findViewById(R.id.host_push_colse);
        mHostPushImage = (ImageView) view.findViewById(R.id.host_push_image);
        mHostPushLayout = (LinearLayout) view.findViewById(R.id.host_push_layout);
        mHostPushHintLayout = (RelativeLayout) view.findViewById(R.id.host_push_hint_layout);
        mHostPushCheck = (SmoothCheckBox) view.findViewById(R.id.host_push_check);
        mHostPushLink = (EditText) view.findViewById(R.id.host_push_link);
        mHostPushTip = (TextView) view.findViewById(R.id.host_push_tip);
        mHostPushPublish = (TextView) view.findViewById(R.id.host_push_publish);
        mHostPushHandleLayout = (RelativeLayout) view.findViewById(R.id.host_push_handle_layout);
        mHostPushEdit = (TextView) view.findViewById(R.id.host_push_edit);
        mHostPushDelete = (TextView) view.findViewById(R.id.host_push_delete);
        // Both calls read isPush, so every view above must be bound first.
        setVisibility();
        bindEvent();
    }

    private void setVisibility() {
        if (isPush) {
            mHostPushLayout.setVisibility(View.VISIBLE);
            mHostPushHandleLayout.setVisibility(View.GONE);
        } else {
            mHostPushLayout.setVisibility(View.GONE);
            mHostPushHandleLayout.setVisibility(View.VISIBLE);
            // Shows the saved ad image and link so the host sees what edit or delete will act on.
            setPushAdImage(mProgramRoom.recommendPic);
            if (mProgramRoom.recommendUrl != null)
                mHostPushLink.setText(mProgramRoom.recommendUrl);
        }
    }


    private void bindEvent() {
        mBaseHostPush.setOnClickListener(this);
        mHostPushColse.setOnClickListener(this);
        // Only the current mode's controls get listeners. Edit calls this again after setting
        // isPush, which adds the create listeners while edit and delete keep theirs, although
        // their layout is then hidden.
        if (isPush) {
            mHostPushImage.setOnClickListener(this);
            mHostPushPublish.setOnClickListener(this);
            mHostPushCheck.setOnCheckedChangeListener(this);
        } else {
            mHostPushEdit.setOnClickListener(this);
            mHostPushDelete.setOnClickListener(this);
        }
    }

    private void dismiss() {
        // Does nothing when the window is missing or already hidden, so close, background taps and
        // handler results can all call it.
        if (mFloatWindow != null && mFloatWindow.isShowing()) {
            mFloatWindow.dismiss();
        }
    }

    private void setPushAdImage(String path) {
        if (path != null) {
            // Only strings starting with http: load remotely, with a query asking the image server
            // for a 200 by 200 thumbnail; anything else is treated as a local file path. Null
            // leaves the current image unchanged.
            if (path.startsWith("http:"))
                ImageLoader.getInstance().displayImage(path + "?imageView2/1/w/200/h/200", mHostPushImage, DisplayImageUtils.getOptionsForHead());
            else {
                String url = "file://" + path;
                ImageLoader.getInstance().displayImage(url, mHostPushImage, DisplayImageUtils.getOptionsForHead());
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the base layout closes the window the same way the close icon does.
            case R.id.base_host_push:
                dismiss();
                break;
            case R.id.host_push_colse:
                dismiss();
                break;
            case R.id.host_push_image:
                pickAdPic();
                break;
            case R.id.host_push_publish:
                // fileName may still be null here; upload then falls back to the saved ad picture
                // or shows a toast.
                upload(fileName);
                break;
            case R.id.host_push_edit:
                // Edit reuses the create controls but marks the flow as TYPE_UPLOAD, so
                // onUpLoadSuccess sends an update at once instead of going through pushAdPublish.
                adType = UpdateRecommendReq.TYPE_UPLOAD;
                isPush = true;
                bindEvent();
                setVisibility();
                break;
            case R.id.host_push_delete:
                deleteWarn();
                break;
        }

    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Checking the box swaps the tip for the link field.
        if (isChecked) {
            mHostPushTip.setVisibility(View.GONE);
            mHostPushLink.setVisibility(View.VISIBLE);
        } else {
            // Unchecking restores the saved link text and hides the field; its text is still sent
            // with the request.
            if (mProgramRoom.recommendUrl != null)
                mHostPushLink.setText(mProgramRoom.recommendUrl);
            mHostPushTip.setVisibility(View.VISIBLE);
            mHostPushLink.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation; only the left button sends a TYPE_DELETE request carrying the saved
     * picture and link. The window closes once the request result reaches handleMessage.
     */
    private void deleteWarn() {
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(activity);
        alertWindow.setMessage(activity.getString(R.string.push_ad_delete_warn_msg));
        alertWindow.setLeftBtn(activity.getString(R.string.push_ad_detele_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
                adType = UpdateRecommendReq.TYPE_DELETE;
                uploadingPushAd(mProgramRoom.recommendPic, mProgramRoom.recommendUrl, UpdateRecommendReq.TYPE_DELETE);
            }
        });
        alertWindow.setRightBtnText(activity.getString(R.string.push_ad_delete_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
            }
        });
        alertWindow.show();
    }

    /**
     * Opens the gallery; when no gallery app exists the call is dropped and nothing changes. The
     * picked image comes back through onActivityResult.
     */
    private void pickAdPic() {
        try {
            // 56: gallery pick request
            activity.startActivityForResult(SystemCameraUtils.getGalleryIntent(), LvbBaseActivity.REQUEST_CAPTURE_CHOOSE_FOR_AD);
        } catch (ActivityNotFoundException e) {

        }
    }

    private void upload(String path) {
        // With nothing newly picked, the saved ad picture is reused, so an edit can keep the old
        // image and change only the link.
        if (path == null && mProgramRoom.recommendPic != null)
            path = mProgramRoom.recommendPic;
        if (path != null) {
            // Paths starting with http are taken as already uploaded and go straight to
            // onUpLoadSuccess. Local paths are processed asynchronously, and the processed path is
            // stored and handed to the uploader through PROCESS_IMAGE_MSG.
            if (!path.startsWith("http")) {
                ((BaseActivity) activity).getProgressTip().showLoadingDialog(activity.getResources().getString(R.string.progress_upload_image));
                ImageUtils.processImageAync(AppImp.getApp(), path, new ImageUtils.IProcessImageCallback() {
                    @Override
                    public void onFinish(String path) {
                        mUserIconPath = path;
                        mHandler.sendEmptyMessage(PROCESS_IMAGE_MSG);
                    }
                });
            } else
                onUpLoadSuccess(path);
        } else
            ((BaseActivity) activity).getToastTip().showToast("请选择图片");
    }


    /**
     * Requests a square crop written to a fresh file. mUserIconPath is switched to that file
     * before the crop starts, so the crop result can fall back to it.
     */
    private void cropImg(Uri uri) {
        String pickedPath = mUserIconPath;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", false);
            intent.putExtra("noFaceDetection", false);
            mUserIconPath = StoragePathUtils.getImgPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mUserIconPath)));
            // 57: crop request
            activity.startActivityForResult(intent, LvbBaseActivity.RESULT_CROP_IMAGE_FOR_AD);
        } catch (ActivityNotFoundException e) {
            // No crop app: restore the picked path and use the uncropped image directly.
            mUserIconPath = pickedPath;
            setPushAdImage(mUserIconPath);
            fileName = mUserIconPath;
        }
    }

    @Override
    public void onUpLoadSuccess(String url) {
        fileName = url;
        String protocol = "";
        String hostName = "";
        try {
            URL baseUrl = new URL(mPicture);
            protocol = baseUrl.getProtocol();
            hostName = baseUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String newUrl;
        if (!(protocol == null || protocol.isEmpty()) && hostName.contains("http://cdn.example/")) {
            newUrl = protocol + "://" + hostName + "/" + url;
        } else {
            newUrl = "http://cdn.example/" + url;
        }
        mPicture = newUrl;
        ((BaseActivity) activity).getProgressTip().dismissLoadingDialog();
        // Edit sends the update at once with the uploaded name and the current link text; create
        // first checks the picture and link in pushAdPublish.
        if (adType == UpdateRecommendReq.TYPE_UPLOAD)
            uploadingPushAd(url, mHostPushLink.getText().toString(), UpdateRecommendReq.TYPE_UPLOAD);
        else
            pushAdPublish();
    }

    @Override
    public void onUploadProgress(double percent) {

    }

    @Override
    public void onUploadFailed(int code, String msg) {
        // Posted so the loading dialog and the error toast are handled in handleMessage.
        mHandler.sendEmptyMessage(SET_IMG_ERROR_MSG);
    }

    /**
     * Must be called by the host activity with its results. Only the two ad request codes are
     * handled, and a result other than OK is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filePath;
        switch (requestCode) {
            case LvbBaseActivity.REQUEST_CAPTURE_CHOOSE_FOR_AD:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    filePath = SystemCameraUtils.getMediaPathFromUri(activity, uri);
                    if (filePath != null) {
                        mUserIconPath = filePath;
                        // GIFs skip cropping and go straight into upload, which leads on to the
                        // request without pressing publish.
                        if (ImageUtils.isGif(mUserIconPath)) {
                            upload(mUserIconPath);
                        } else {
                            // Other images go through the crop step; the choice takes effect only
                            // when the crop result arrives.
                            Uri uriPath = Uri.parse("file://" + filePath);
                            cropImg(uriPath);
                        }
                    }
                }
                break;
            case LvbBaseActivity.RESULT_CROP_IMAGE_FOR_AD:
                // The crop result is read only when the crop succeeded. Without a returned URI, the
                // file given as EXTRA_OUTPUT (mUserIconPath) is used. fileName then becomes what
                // the publish button uploads.
                if (resultCode != Activity.RESULT_OK)
                    break;
                String path = null;
                if (data != null && data.getData() != null)
                    path = SystemCameraUtils.getMediaPathFromUri(activity, data.getData());
                if (path != null) {
                    setPushAdImage(path);
                    fileName = path;
                } else {
                    setPushAdImage(mUserIconPath);
                    fileName = mUserIconPath;
                }
                break;
        }
    }

    private void pushAdPublish() {
        // Refuses without an uploaded picture, or when the link box is checked but empty.
        // Otherwise it sends TYPE_CREATE with fileName, which onUpLoadSuccess has already set to
        // the uploaded name.
        if (mPicture == null || "".equals(mPicture))
            ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_content));
        else if (mHostPushCheck.isChecked() && "".equals(mHostPushLink.getText().toString()))
            ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_link));
        else
            uploadingPushAd(fileName, mHostPushLink.getText().toString(), UpdateRecommendReq.TYPE_CREATE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PROCESS_IMAGE_MSG:
                // Uploads the processed file; the result comes back through onUpLoadSuccess or
                // onUploadFailed.
                FileUpLoadUtils.upLoadFile(mUserIconPath, 2, this);
                break;
            case SET_IMG_ERROR_MSG:
                ((BaseActivity) activity).getProgressTip().dismissLoadingDialog();
                ((BaseActivity) activity).getToastTip().showToast(R.string.push_ad_uploading_fail);
                break;
            case MSG_UPLOADING_SUC:
                // Toast wording follows adType; any value other than delete or upload counts as a
                // publish.
                if (adType == UpdateRecommendReq.TYPE_DELETE)
                    ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_delete_suc));
                else if (adType == UpdateRecommendReq.TYPE_UPLOAD)
                    ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_edit_suc));
                else
                    ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_publish_suc));
                // The window closes after a failed request as well as after a successful one.
                dismiss();
                break;
            case MSG_UPLOADING_ERR:
                if (adType == UpdateRecommendReq.TYPE_DELETE)
                    ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_delete_err));
                else if (adType == UpdateRecommendReq.TYPE_UPLOAD)
                    ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_edit_err));
                else
                    ((BaseActivity) activity).getToastTip().showToast(activity.getString(R.string.toast_push_ad_publish_err));
                dismiss();
                break;
        }
        // Returning false also lets the Handler run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    /**
     * Sends the recommend update. Both outcomes are posted to mHandler, so handleMessage shows the
     * result and closes the window.
     */
    private void uploadingPushAd(String url, String link, int type) {
        UpdateRecommendReq req = new UpdateRecommendReq();
        req.recommendPic = url;
        req.recommendUrl = link;
        req.recommendType = type;
        CmdConnector.sendRequest(CmdCommand.CMD_UPDATE_RECOMMEND, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandler.sendEmptyMessage(MSG_UPLOADING_SUC);
            }

            @Override
            public void onError(int i, String s) {
                mHandler.sendEmptyMessage(MSG_UPLOADING_ERR);
            }
        });
    }
}
