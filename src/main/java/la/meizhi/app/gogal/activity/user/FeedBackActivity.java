/*
 * Collects a feedback message, an optional contact string and one to seven picked images, uploads
 * the images one at a time, and then sends one feedback request carrying the uploaded addresses.
 * feedBack checks the input and starts updataImageToQN at mUploadIndex. Each upload success is
 * posted as MSG_UPLOAD_IMAGE to handleMsg, which records the address and calls updataImageToQN for
 * the next index. Once the index passes the end of the list, sendFeedBack runs. feedbackImages,
 * updateUrls, mUploadIndex and curCount are shared by the album picker, the long-press delete and
 * this upload chain, and the grid adapter mirrors feedbackImages with an add tile after it.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sina.weibo.sdk.tools.HideSoftInput;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.GetImageHelper;
import la.meizhi.app.gogal.activity.product.GetImageListener;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.comm.FeedbackReq;
import la.meizhi.app.gogal.proto.comm.FeedbackRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * 用户反馈界面
 */
public class FeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IUpLoadListener
        ,GetImageListener {
    private static final String TAG = "FeedBackActivity";
    private EditText mInputText;            //输入框
    private EditText mUserContactInfo;      //输入框--联系方式
    private String mFeedBackContent;
    private String mUserInfo;               //用户联系方式

    private FeedBackAdapter mBackAdapter;
    private List<String> feedbackImages = new ArrayList<String>();
    /**
     * Addresses returned by finished uploads, in upload order, and sent as the request's picture
     * list. It is cleared when an image is deleted, so the next submit rebuilds it from the first
     * image.
     */
    private List<String> updateUrls=new ArrayList<>();
    private NoScrollGridView mScrollGridView;
    private GetImageHelper helper;
    /**
     * Number of images picked so far, passed to the album picker together with maxCount. Each pick
     * result raises it and each delete lowers it.
     */
    private int curCount = 0;
    private int maxCount = 7;

    private static final int FEEDBACK_SUC_MSG = 1;
    private static final int FEEDBACK_ERR_MSG = 2;
    private static final int MSG_UPLOAD_IMAGE = 3;
    private static final int MSG_UPLOAD_PIC_ERROR = 4;
    /**
     * Index of the image currently uploading. After a failure it stays on that image, so pressing
     * submit again resumes there instead of uploading the earlier images again.
     */
    private int mUploadIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_feedback));
        setTitleText(this.getString(R.string.feed_back));
        mInputText = (EditText)findViewById(R.id.report_input_view);          //反馈信息
        mUserContactInfo = (EditText) findViewById(R.id.report_input_contact_info);         //用户联系方式
        mScrollGridView =(NoScrollGridView)findViewById(R.id.feedback_list_view);
        mScrollGridView.setOnItemClickListener(this);
        mScrollGridView.setOnItemLongClickListener(this);
        mBackAdapter =new FeedBackAdapter(this);
        mScrollGridView.setAdapter(mBackAdapter);
        helper = new GetImageHelper(this,this,true);
        mInputText.setHint(R.string.report_feedback_txt);
        mUserContactInfo.setVisibility(View.VISIBLE);
        setRightTextBtn(R.string.submit, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
    }

    /**
     * Checks the network, then for a non-blank message, and stores both trimmed texts before any
     * upload starts. A blank contact only opens a confirm dialog: its send button runs the same
     * image checks as the filled-contact branch, and its other button focuses the contact field
     * and toggles the soft keyboard.
     */
    private void feedBack(){
        if(!NetworkUtils.hasInternet(this)){
            getToastTip().showToast(R.string.network_invalid);
        }else{
            String feedBack =mInputText.getText().toString();
            if (feedBack == null || feedBack.trim().isEmpty()) {
                getToastTip().showToast(R.string.error_feedback_empty);
            }else {
                String userInfo = mUserContactInfo.getText().toString();
                mFeedBackContent = feedBack.trim();
                mUserInfo = userInfo.trim();
                if (userInfo == null || userInfo.trim().isEmpty()) {
                    //提示没填写联系方式
                    new TwoButtonAlertWindow(this)
                            .setShowTitle(false)
                            .setMessage(R.string.report_feedback_msg)
                            .setRightBtnText(R.string.report_feedback_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mUserContactInfo.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) mUserContactInfo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            })
                            .setLeftBtn(R.string.report_feedback_send, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Upload starts only with one to seven images, and it resumes
                                    // at mUploadIndex, which is 0 on the first submit.
                                    if (feedbackImages.size() > 0) {
                                        if (feedbackImages.size() <= 7) {
                                            updataImageToQN(mUploadIndex);
                                        } else {
                                            getToastTip().showToast("最多选择20张照片");
                                        }
                                    } else {
                                        getToastTip().showToast("请选择照片");

                                    }
                                }
                            })
                            .show();
                } else {
                    //已填写联系方式
                    if (feedbackImages.size() > 0) {
                        if (feedbackImages.size() <= 7) {
                            updataImageToQN(mUploadIndex);
                        } else {
                            getToastTip().showToast("最多选择20张照片");
                        }
                    } else {
                        getToastTip().showToast("请选择照片");

                    }
                }
            }
        }
    }
    /**
     * 上传数据到七牛上面
     * @param count 当前上传图片的序号
     */
    public void updataImageToQN(int count) {
        // One step of the upload chain. When count is past the last index (for 3 images, count 3
        // gives 3 + 1 > 3), the loading dialog closes and the request goes out. Otherwise the
        // dialog is formatted with count + 1 and imgCount, mUploadIndex records count so
        // onUpLoadSuccess can report it, and that image is uploaded.
        int imgCount = feedbackImages.size();
        if (count + 1 > imgCount) {
            getProgressTip().dismissLoadingDialog();
            sendFeedBack();
        } else {
            getProgressTip().showLoadingDialog(getString(R.string.more_imgs_upload, count + 1, imgCount));
            mUploadIndex = count;
            String tUrl = feedbackImages.get(count);
            if (tUrl.startsWith("http://")) {
                onUpLoadSuccess(tUrl);
            } else {
                // The result comes back later through onUpLoadSuccess or onUploadFailed, because
                // this activity is passed as the listener.
                FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_DEFAULT, this);
            }
        }
    }
    /**
     * Builds the request from the trimmed texts stored by feedBack and the updateUrls list object
     * itself, not a copy. Both callbacks become handler messages, so the outcome is handled in
     * handleMsg.
     */
    private void sendFeedBack() {
        FeedbackReq req=new FeedbackReq();
        req.contact=mUserInfo;
        req.message=mFeedBackContent;
        req.feedbackPictures=updateUrls;
        CmdConnector.sendRequest(CmdCommand.CMD_FEEDBACK_V2, req, FeedbackRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.v(TAG, "feedback success");
                sendMessage(FEEDBACK_SUC_MSG, null);
            }

            @Override
            public void onError(int error, String msg) {
                Log.e(TAG, "feedback error: " + error + "; " + msg);
                sendMessage(FEEDBACK_ERR_MSG, null);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        // Success closes the dialog and then the screen. A request error only closes the dialog,
        // keeping the text, images and collected addresses so the user can submit again.
        switch (msg.what) {
            case FEEDBACK_SUC_MSG:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(R.string.suc_feedback);
                finish();
                break;
            case FEEDBACK_ERR_MSG:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(R.string.error_feedback);
                break;
            case MSG_UPLOAD_IMAGE:
                // A URL already recorded is not added again, but the next upload still starts.
                if(!updateUrls.contains(msg.obj.toString())){
                    updateUrls.add(msg.obj.toString());
                }
                // arg1 is the index that was uploading when the success was posted, so arg1 + 1
                // advances the chain; for example, 0 leads to uploading the image at index 1.
                int count=msg.arg1;
                updataImageToQN(count+1);
                break;
            case  MSG_UPLOAD_PIC_ERROR:

                // The chain stops here with mUploadIndex still on the failed image; the toast was
                // already shown in onUploadFailed.
                getProgressTip().dismissLoadingDialog();
                break;
        }
    }

    @Override
    public void onGetImage(String pic) {

    }

    @Override
    public void onGetImages(List<String> pics) {

    }
    /**
     * 选择用户图像事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the add tile, whose item is the string "null", opens the album picker, in pick mode
        // 2 with the current and maximum counts. Taps on picture tiles do nothing.
        String imageUrl=(String)mBackAdapter.getItem(position);
        if ("null".equals(imageUrl)){
            //请选择图片添加到list中
            feedbackImages.remove(imageUrl);
            Intent intent = new Intent(this, ImageAlbumActivity.class);
            intent.putExtra("pick_mode", 2);
            intent.putExtra("photo_num", curCount);
            intent.putExtra("max_photo_num", maxCount);
            startActivityForResult(intent, 2000);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the picked paths after the existing ones, adds the number picked to curCount and
        // refreshes the grid. For example, 2 existing images plus 3 picked gives 5 images, and
        // curCount goes from 2 to 5.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> picked = data.getStringArrayListExtra("pick_result");
            feedbackImages.addAll(picked);
            if (feedbackImages.size() > 0 && feedbackImages != null) {
                curCount += picked.size();
                mBackAdapter.updata(feedbackImages);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Long-pressing a picture tile, but not the add tile, opens a one-item action sheet whose
        // action 5 deletes that image.
        String imageUrl=(String)mBackAdapter.getItem(position);
        if ("null".equals(imageUrl)){
            //点击添加图片测点击图片不做任何事
        }
        else {
            List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
            actions.add(new ActionSheetWindow.SheetAction(5, "删除图片"));
            ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
                @Override
                public void onClick(int action) {
                    if (action == 5) {
                        // position is the grid position captured when the sheet opened, which
                        // matches the index in feedbackImages because pictures come before the add
                        // tile. Removing by value drops the first equal path.
                        feedbackImages.remove(feedbackImages.get(position));
                        // Clearing the collected addresses and resetting mUploadIndex to 0 makes
                        // the next submit upload the remaining images from the start, so
                        // updateUrls lines up with the new list.
                        updateUrls.clear();
                        mUploadIndex = 0;
                        mBackAdapter.updata(feedbackImages);
                        curCount = curCount - 1;
                    }

                }

                @Override
                public void onCancel() {

                }
            });
            window.setContentViewEnterAnimation(R.anim.push_up_bottom);
            window.setContentViewExitAnimation(R.anim.push_down_bottom);
            window.showAtLocation(Gravity.BOTTOM, 0, 0);
        }
        return false;
    }

    @Override
    public void onUpLoadSuccess(String fileName) {
        // Posts the address together with mUploadIndex through the activity handler, so the next
        // step of the chain runs in handleMsg rather than inside the upload callback.
        Message msg = new Message();
        msg.what = MSG_UPLOAD_IMAGE;
        msg.arg1 = mUploadIndex;
        msg.obj = fileName;
        getHandler().sendMessage(msg);

    }

    @Override
    public void onUploadProgress(double percent) {

    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg) {
        // Shows the upload service's message, then lets handleMsg close the loading dialog.
        getToastTip().showToast(errorMsg);
        getHandler().sendEmptyMessage(MSG_UPLOAD_PIC_ERROR);
    }

    @Override
    protected void onDestroy() {
        // Releases the image helper created in onCreate before the base class tears the activity
        // down.
        if(helper != null){
            helper.release();
        }
        super.onDestroy();
    }
}
