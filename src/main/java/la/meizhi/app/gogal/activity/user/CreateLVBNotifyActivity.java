/*
 * Lets the user schedule a live-show notice by collecting a title, cover picture and start time,
 * plus a category and linked products for the normal type, then sending a create request. Pressing
 * start runs checkInput, then fetches the user's program room to get a group id, then createLive
 * either uploads a local cover first or goes straight to doCreateLVB. Network and location
 * callbacks post messages to the activity handler, and handleMsg drives each next step; the three
 * failure messages re-enable the start button. Cover picking goes through camera or album, then
 * the system crop screen, with mCoverPath and mCropSourcePath tracking the file between steps.
 * Cover names are cached per live type, and per category for the normal type, so later screens can
 * reuse them.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.tools.HideSoftInput;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.map.geolocation.TencentLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.CLVBSelectTagActivity;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.CreatePrevueReq;
import la.meizhi.app.gogal.proto.program.CreateProgramRsp;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.widget.pickerview2.TimePickerView;
import la.meizhi.app.utils.CoverPictureCacheUtils;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.LbsCallback;
import la.meizhi.app.utils.LbsManager;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.ValidateHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * 发起直播通知
 */
public class CreateLVBNotifyActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Handler message ids. handleMsg switches on them, so they must stay distinct from each other
     * and from the private ids 14 and 15.
     */
    public static final int MSG_CREATE_CHATROOM_SUC = 10;
    public static final int MSG_CREATE_CHATROOM_ERR = 11;
    public static final int MSG_CREATE_LVB_SUC = 12;
    public static final int MSG_CREATE_LVB_ERR = 13;

    public static final int MSG_LBS_SUC = 7;

    public static final int MSG_UPLOAD_COVER_OK = 100;
    public static final int MSG_UPLOAD_COVER_ERR = 200;

    public static final int REQUES_PICK_PRODUCT = 6; // 选取商品的RequestCode

    private final static String TAG = "CreateLVBNotifyActivity";

    /**
     * Request codes for the cover flow: camera capture, album pick, then crop. onActivityResult
     * dispatches on them, so they must not collide with REQUEST_TAG, REQUEST_CATEGORY or
     * REQUEST_PRODUCT.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CAPTURE_CHOOSE = 2;
    private static final int RESULT_CROP_IMAGE = 3;

    private EditText etTitle;

    private LinearLayout liveTypeArea;

    private RadioGroup liveType;

    /**
     * Start time picked in the time picker. It stays null until the user picks one, and checkInput
     * refuses to start while it is null.
     */
    private Date currentDate;

    private boolean startable;
    private Button btnStart;
    private TextView tvCategory;
    private TextView tvProducts;
    private TextView tvTime;


    private MZAppBase mAppBase;
    private String lvbTitle;
    private String lvbCoverPath;
    private String lvbCategory;
    private ArrayList<ProductInfo> lvbProducts;
    private String mCoverPath = "";
    private String mCoverName = "";
    private String mCropSourcePath;
    private TextView tvLocation;
    /**
     * Prefix joined to a cached cover name to build the image address that Glide loads.
     */
    private static String pathHead = "http://covers.example/";
    private int selectShare = -1;

    /**
     * doCreateLVB copies this value into the request at send time. Only onCheckedChanged changes
     * it.
     */
    private int pushStreamType = ProgramInfo.PUSH_STREAM_TYPE_PHONE;// 推流类型 0：手机推流   1:cidicon 推流

    public static final int REQUEST_TAG = 4;

    /**
     * 选取分类
     */
    public static final int REQUEST_CATEGORY = 8;

    /**
     * 选取商品
     */
    public static final int REQUEST_PRODUCT = 9;

    private RadioButton mLiveType0, mLiveType1;
    private RadioGroup mTabs;

    private TimePickerView pvTime;
    private LinearLayout mTagsLayout;

    private String mGroupId;
    private CreateProgramRsp obj;
    private ImageView mCover;
    private RelativeLayout mCoverLayout;
    private boolean mHasCover; //专场是否上传过封面图
    /**
     * Starts as LVB_TYPE_CIDICON, which uses the KEY_AMUSE cover cache and needs no category. The
     * tab listener switches it.
     */
    private int mLiveType = LVB_TYPE_CIDICON;

    /**
     * Values sent as req.liveType. Note the crossed mapping: tab rg_live_type_0 selects CIDICON
     * (1) and tab rg_live_type_1 selects NORMAL (0).
     */
    private final static int LVB_TYPE_NORMAL = 0;
    private final static int LVB_TYPE_CIDICON = 1;

    private static final int MSG_PROGRAM_ROOM_DETAILS_SUC = 14;

    private static final int MSG_PROGRAM_ROOM_DETAILS_ERROR = 15;
    /**
     * Room details from the last successful fetch. Its roomGroupId becomes mGroupId, which
     * doCreateLVB sends as the group id.
     */
    private ProgramRoom mProgramRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lvb_start_notify);
        setTitleText(R.string.lab_start_live_notify);

        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_clvb_start));

        mAppBase = (MZAppBase) getApplication();
        // Registers this screen with the application so that, on success, finishCLVBActivities
        // closes it together with the other screens in that list.
        mAppBase.addActivity2CLVBActivities(this);
        // A caller may prefill the title, cover path, category and products. Any of these may be
        // absent; initdata shows only the non-empty ones.
        lvbTitle = getIntent().getStringExtra("intent.extra.title");
        mCoverPath = getIntent().getStringExtra("intent.extra.cover");
        lvbCategory = getIntent().getStringExtra("intent.extra.category");
        lvbProducts = getIntent().getParcelableArrayListExtra("intent.extra.products");
        etTitle = (EditText) findViewById(R.id.live_title);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvCategory.setOnClickListener(this);
        tvProducts = (TextView) findViewById(R.id.tv_product);
        tvProducts.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.layout_select_time).setOnClickListener(this);
        tvLocation = (TextView) findViewById(R.id.tv_lvb_location);
        btnStart = (Button) findViewById(R.id.btn_start_lvb);
        btnStart.setOnClickListener(this);
        mTabs = (RadioGroup) findViewById(R.id.rg_tab_live_type);
        mLiveType0 = (RadioButton) findViewById(R.id.rg_live_type_0);
        mLiveType1 = (RadioButton) findViewById(R.id.rg_live_type_1);
        mCover = (ImageView) findViewById(R.id.img_cover);
        mCoverLayout = (RelativeLayout) findViewById(R.id.rl_add_cover);
        mCoverLayout.setOnClickListener(this);

        mTagsLayout = (LinearLayout) findViewById(R.id.layout_tags);
        // The tab listener switches the live type and shows the tags row only for the normal type.
        // It also sets the cover frame width to 85 or 120 dp. If no cover was picked this session,
        // it shows the cached cover for that type or a transparent placeholder.
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both sides start at 85 dp and only the width changes per tab, so the normal type
                // gets a 120 by 85 dp frame.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_85), getResources().getDimensionPixelSize(R.dimen.dp_85));
                switch (checkedId) {
                    case R.id.rg_live_type_0:
                        mLiveType = LVB_TYPE_CIDICON;
                        mLiveType0.setChecked(true);
                        mTagsLayout.setVisibility(View.INVISIBLE);
                        params.width = getResources().getDimensionPixelSize(R.dimen.dp_85);//宽度未匹配父布局的前提下可以设置大小
                        // A cover picked this session (mCoverName non-empty) stays on screen
                        // across tab switches, because cached images load only when it is empty.
                        if(TextUtils.isEmpty(mCoverName)) {
                            if (!TextUtils.isEmpty(CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE)))
                                Glide.with(CreateLVBNotifyActivity.this).load(pathHead + CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE)).into(mCover);
                            else
                                mCover.setImageResource(R.drawable.transparent);
                        }
                        break;
                    case R.id.rg_live_type_1:
                        mLiveType = LVB_TYPE_NORMAL;
                        mLiveType1.setChecked(true);
                        mTagsLayout.setVisibility(View.VISIBLE);
                        params.width = getResources().getDimensionPixelSize(R.dimen.dp_120);//宽度未匹配父布局的前提下可以设置大小
                        if(TextUtils.isEmpty(mCoverName)){
                            if(!TextUtils.isEmpty(CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT)))
                                Glide.with(CreateLVBNotifyActivity.this).load(pathHead + CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT)).into(mCover);
                            else
                                mCover.setImageResource(R.drawable.transparent);

                        }
                        break;
                    // An unknown id still gets the 85 by 85 dp params below, since they are
                    // applied after the switch.
                    default:
                        mLiveType = LVB_TYPE_NORMAL;
                        break;
                }
                // Applied after the switch, so every branch, the default included, resets the
                // frame size.
                mCoverLayout.setLayoutParams(params);
                mCover.requestLayout();
            }
        });
        initTimer();
        initdata();
    }

    private void initdata() {
        // Shows the cached amusement cover to match the initial live type. A cover path passed in
        // the intent is not drawn here.
        if (!TextUtils.isEmpty(CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE)))
            Glide.with(this).load(pathHead + CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE)).into(mCover);

        if (ValidateHelper.isNotEmptyString(lvbTitle)) {
            etTitle.setText(lvbTitle);
        }
        if (ValidateHelper.isNotEmptyString(lvbCategory)) {
            tvCategory.setText("分类：" + lvbCategory);
        }
        // Shows the number of prefilled products, or 0 when the extra is absent or empty.
        if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
            tvProducts.setText("已关联商品：" + lvbProducts.size() + "个");
        } else {
            tvProducts.setText("已关联商品：0个");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location request restarts on every resume, so returning from a picker refreshes the
        // location label.
        startLocation();
    }

    private void startLocation() {
        // The callback unregisters itself on either outcome, so each request delivers at most one
        // result here. Success only posts MSG_LBS_SUC, and the label is updated later in
        // handleMsg.
        LbsManager.setCallback(new LbsCallback() {
            @Override
            public void locationSuccCallback(TencentLocation location) {
                LbsManager.setCallback(null);
                getHandler().sendEmptyMessage(MSG_LBS_SUC);
            }

            @Override
            public void locationFailCallback(int errorcode) {
                LbsManager.setCallback(null);
            }
        });
        LbsManager.getLocation(getApplication());
    }

    private void setLbsInfo() {
        // Reads the latest stored location from LbsManager, not the callback argument. When it is
        // null, the label keeps its old text. Otherwise nation, province, city and district are
        // joined by single spaces.
        TencentLocation tlbs = LbsManager.getLBS();
        if (tlbs != null) {
            String location = "" + tlbs.getNation() + " " + tlbs.getProvince() + " " + tlbs.getCity()
                    + " " + tlbs.getDistrict();
            tvLocation.setText(location);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // These cases continue or end the start flow begun in onClick: room details, then
        // createLive, then an optional upload, then doCreateLVB, then success or error.
        switch (msg.what) {
            case MSG_LBS_SUC:
                setLbsInfo();
                break;
            case MSG_CREATE_LVB_SUC:
                btnStart.setEnabled(true);
                btnStart.setClickable(true);
                getProgressTip().dismissLoadingDialog();
                // Finishes every screen registered through addActivity2CLVBActivities. A cover
                // picked this session is cached under the product key plus the category, so the
                // next selection of that category shows and sends it again.
                mAppBase.finishCLVBActivities();
                if(!TextUtils.isEmpty(mCoverName)){
                    CoverPictureCacheUtils.put(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT+lvbCategory, mCoverName);
                }
                finish();
                break;
            case MSG_CREATE_LVB_ERR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(getString(R.string.create_parade_fail));
                btnStart.setEnabled(true);
                btnStart.setClickable(true);
                break;
            case MSG_UPLOAD_COVER_OK:
                // msg.obj carries the uploaded file name. It replaces the local path in mCoverName
                // and is cached under the current type's key before doCreateLVB reads it.
                mHasCover = true;
                //更新上次选择的封面图
                mCoverName = msg.obj.toString();
                if (mLiveType == LVB_TYPE_CIDICON) {
                    CoverPictureCacheUtils.put(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE, mCoverName);
                } else {
                    CoverPictureCacheUtils.put(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT, mCoverName);
                }
                doCreateLVB();
                break;
            case MSG_UPLOAD_COVER_ERR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(getString(R.string.update_img_fail));
                btnStart.setEnabled(true);
                btnStart.setClickable(true);
                break;
            case MSG_PROGRAM_ROOM_DETAILS_SUC:
                mProgramRoom = (ProgramRoom) msg.obj;
                // Group id is set before createLive runs, because doCreateLVB trims it into the
                // request.
                mGroupId = mProgramRoom.roomGroupId;
                createLive();
                break;
            case MSG_PROGRAM_ROOM_DETAILS_ERROR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                btnStart.setEnabled(true);
                btnStart.setClickable(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_cover:
                showSelectPhoneForm();
                break;
            case R.id.tv_category:
                Intent intent = new Intent(this, CLVBSelectTagActivity.class);
                intent.putExtra("intent.extra.from.release", true);
                intent.putExtra("intent.extra.category.selected", lvbCategory);
                startActivityForResult(intent, REQUEST_CATEGORY);
                break;
            case R.id.tv_product:
                // Passes the ids of the already linked products so the picker can show them as
                // checked.
                ArrayList<Integer> currentCheckedList = new ArrayList<Integer>();
                if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
                    for (ProductInfo pi : lvbProducts) {
                        currentCheckedList.add(pi.productId);
                    }
                }
                Intent itt = new Intent(this, PickProductActivity.class);
                itt.putExtra("intent.extra.from.release", true);
                itt.putExtra("intent.extra.current.checklist", currentCheckedList);
                startActivityForResult(itt, REQUEST_PRODUCT);
                break;
            case R.id.btn_start_lvb:
                if (checkInput()) {
                    LogTool.logK("---btn_start_lvb");
                    // Disabled before the first request so repeated taps cannot start a second
                    // chain. Each error message in handleMsg enables it again.
                    btnStart.setEnabled(false);
                    btnStart.setClickable(false);
                    getProgramRoomInfo(AppImp.getApp().getAS().getUserId());
                }
                break;

            case R.id.layout_select_time:
                pvTime.show();
                break;
            default:
                break;
        }
    }

    /**
     * 检查用户输入对信息
     */
    private boolean checkInput() {
        boolean success = false;
        // The amusement type needs a cover, either picked this session or cached from an earlier
        // upload. After that, the title, then the category (normal type only), then the time are
        // checked in that order. Only the first failure is shown.
        if (mLiveType == LVB_TYPE_CIDICON && TextUtils.isEmpty(mCoverName) && TextUtils.isEmpty(CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE))) {
            getToastTip().showToast("请上传封面图！");
        } else {
            // Title is read here, so doCreateLVB sends exactly the text that passed validation.
            lvbTitle = etTitle.getText().toString();
            if (ValidateHelper.isEmptyString(lvbTitle)) {
                getToastTip().showToast(R.string.no_title);
            } else if (mLiveType == LVB_TYPE_NORMAL && ValidateHelper.isEmptyString(lvbCategory)) {
                getToastTip().showToast(R.string.no_tags);
            } else if (currentDate == null) {
                getToastTip().showToast(R.string.no_live_time);
            } else {
                success = true;
            }
        }
        return success;
    }

    private void createLive() {
        getProgressTip().showLoadingDialog(getString(R.string.progress_create_live_notify));
        if (ValidateHelper.isEmptyString(mCoverPath) || mCoverPath.startsWith("http://")) {
            mHasCover = true;
            doCreateLVB();
        } else {
            uploadCoverPic();
        }
    }

    private void uploadCoverPic() {
        FileUpLoadUtils.upLoadFile(UpLoadConstant.FileType.Image, mCoverPath, UpLoadConstant.IMAGE_TYPE_PROGRAM, new IUpLoadListener() {
            @Override
            public void onUpLoadSuccess(String fileName) {
                Log.e("fileName", fileName);
                // The file name travels in msg.obj, so handleMsg can store and cache it before
                // creating the notice. Upload progress is only logged.
                getHandler().obtainMessage(MSG_UPLOAD_COVER_OK, fileName).sendToTarget();
            }

            @Override
            public void onUploadProgress(double percent) {
                la.meizhi.app.utils.Log.v(TAG, "on up loading: " + percent);
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                getHandler().sendEmptyMessage(MSG_UPLOAD_COVER_ERR);
            }
        });
    }

    /**
     * 执行发起专场的请求
     */
    private void doCreateLVB() {
        CreatePrevueReq req = new CreatePrevueReq();
        req.latitude = LbsManager.getLatitude();
        req.longitude = LbsManager.getLongitude();
        String s;
        // Fallback cover used when nothing was picked this session. For the normal type the cache
        // key includes the category, so only a cover saved for the same category is found.
        if (mLiveType == LVB_TYPE_CIDICON) {
            s = CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_AMUSE);
        } else {
            s = CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory);
        }
        req.coverPic = (!ValidateHelper.isEmptyString(mCoverName)) ? (mCoverName.startsWith("http://") ? "" : mCoverName) : s;
        req.title = lvbTitle;
        req.liveType = mLiveType;
        // Only the normal type sends the category as its single tag and the product ids, in list
        // order. The amusement type sends neither.
        if (mLiveType == LVB_TYPE_NORMAL) {
            req.tags = new String[]{
                    lvbCategory
            };
            if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
                req.refProducts = new long[lvbProducts.size()];
                for (int i = 0; i < lvbProducts.size(); i++) {
                    ProductInfo pi = lvbProducts.get(i);
                    req.refProducts[i] = pi.productId;
                }
            }
        }
        // Sends whatever the location label currently shows.
        req.location = tvLocation.getText().toString();
        req.groupId = mGroupId.trim();
        // Converts milliseconds to whole seconds, dropping the remainder; for example, 90,500 ms
        // becomes 90. On the button path checkInput guarantees a date, and the null branch falls
        // back to the current time.
        if (currentDate == null) {
            req.prevueTime = System.currentTimeMillis() / 1000;
        } else {
            req.prevueTime = (currentDate.getTime()) / 1000;//通知时间
        }
        req.pushStreamType = pushStreamType;
        CmdConnector.sendRequest(CmdCommand.CMD_CREATE_LIVE_NOTIFY, req, CreateProgramRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                Message msg = new Message();
                msg.what = MSG_CREATE_LVB_SUC;
                msg.obj = data;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_CREATE_LVB_ERR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Routes the results of the camera, album, crop, category and product screens by request
        // code. Every branch except crop returns early when the result is not OK.
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE: {
                if (resultCode != RESULT_OK) {
                    la.meizhi.app.utils.Log.i(TAG, "拍照出错了");
                    return;
                }
                // takePhoto stored the camera output path in mCoverPath before launching. An empty
                // value means there is no file to crop.
                if (mCoverPath == null || mCoverPath.length() == 0) {
                    la.meizhi.app.utils.Log.i(TAG, "usericonPath is null.");
                    return;
                }

                // Scans the new photo into the media store, then hands it to the crop screen.
                SystemCameraUtils.scanPicture(CreateLVBNotifyActivity.this, new String[]{mCoverPath});
                la.meizhi.app.utils.Log.i(TAG, "拍摄的照片： " + mCoverPath);
                File out = new File(mCoverPath);
                Uri uri = Uri.fromFile(out);
                cropImg(uri);
            }
            break;
            case REQUEST_CAPTURE_CHOOSE: {
                if (resultCode != RESULT_OK) {
                    la.meizhi.app.utils.Log.i(TAG, "选择照片出错了");
                    return;
                }
                String path = returnedIntent.getStringExtra("pick_result");
                if (path == null) {
                    la.meizhi.app.utils.Log.i(TAG, "选择照片出错了, path is null");
                    return;
                }

                // The album path becomes both mCoverPath and mCoverName, so the picked image
                // counts as chosen even before cropping.
                mCoverPath = path;
                mCoverName = mCoverPath;
                cropImg(Uri.parse("file://" + path));
            }
            break;
            case RESULT_CROP_IMAGE: {
                // Cancelled crop: fall back to the uncropped source that cropImg remembered.
                if (resultCode != RESULT_OK) {
                    mCoverPath = mCropSourcePath;
                }
                String path = null;
                // The crop writes to the output file set in cropImg. Without returned data,
                // mCoverPath already points at that file, or at the uncropped photo if the crop was
                // cancelled.
                if (returnedIntent != null && returnedIntent.getData() != null)
                    path = SystemCameraUtils.getMediaPathFromUri(this, returnedIntent.getData());
                // A path resolved from the returned URI overrides the output file and is also
                // recorded as the chosen cover name.
                if (path != null) {
                    mCoverPath = path;
                    mCoverName = mCoverPath;
                }
                // Previews whichever path survived. mHasCover is set even if decoding returns null
                // and the old image stays on screen.
                Bitmap bitmap = decodeUriAsBitmap(Uri.parse("file://" + mCoverPath));
                mHasCover = true;
                if (bitmap != null) {
                    mCover.setImageBitmap(bitmap);
                }
            }
            break;
            case REQUEST_CATEGORY: {
                if (resultCode != RESULT_OK || returnedIntent == null) {
                    return;
                }
                // Stores the picked category. With no cover this session, it shows the category's
                // cached cover, or else the cover address returned by the picker. With a cover
                // picked, it caches that cover under this category.
                lvbCategory = returnedIntent.getStringExtra("intent.extra.category");
                tvCategory.setText("分类：" +
                        (ValidateHelper.isEmptyString(lvbCategory) ? "" : lvbCategory));
                if(TextUtils.isEmpty(mCoverName)){
                    if(!TextUtils.isEmpty(CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT+lvbCategory)))
                        Glide.with(this).load(pathHead + CoverPictureCacheUtils.get(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT+lvbCategory)).into(mCover);
                    else
                        Glide.with(this).load(returnedIntent.getStringExtra("intent.extra.cover")).into(mCover);
                }else{
                    CoverPictureCacheUtils.put(CreateLVBNotifyActivity.this, CoverPictureCacheUtils.KEY_PRODUCT+lvbCategory, mCoverName);
                }
            }
            break;
            case REQUEST_PRODUCT: {
                if (resultCode != RESULT_OK || returnedIntent == null) {
                    return;
                }
                // Replaces the whole product list. An empty result shows the label without a
                // count.
                lvbProducts = returnedIntent.getParcelableArrayListExtra("intent.extra.products");
                tvProducts.setText("已关联商品：" +
                        (ValidateHelper.isEmptyCollection(lvbProducts) ? "" : lvbProducts.size() + "个"));
            }
            break;
            default: {
            }
            break;
        }
    }

    private void initTimer() {
        // The picker starts at the current time and does not wrap around. A selection stores the
        // date and shows a zero-padded month, day, 24-hour hour and minute.
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTitle(getString(R.string.live_notify_time));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                currentDate = date;
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                tvTime.setText(format.format(date));
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            // Maps the push-stream choice. Any other id leaves the value unchanged.
            case R.id.type_phone: {
                pushStreamType = ProgramInfo.PUSH_STREAM_TYPE_PHONE;
            }
            break;
            case R.id.type_cidicon: {
                pushStreamType = ProgramInfo.PUSH_STREAM_TYPE_CIDICON;
            }
            break;
            default: {
            }
            break;
        }
    }

    /**
     * 获取推流配置信息
     */
    public void getProgramRoomInfo(long userId) {
        // Requests room details for the given user. On success the room object is posted for
        // handleMsg and the loading dialog is dismissed, and createLive then shows its own dialog.
        // On error the message text is posted and shown as a toast.
        getProgressTip().showLoadingDialog("");
        GetProgramRoomDetailsReq req = new GetProgramRoomDetailsReq();
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, req, GetProgramRoomDetailsRsp.class, new CmdCallback() {
            public void onSuccess(BaseResponse data) {
                GetProgramRoomDetailsRsp rsp = (GetProgramRoomDetailsRsp) data;
                getHandler().obtainMessage(MSG_PROGRAM_ROOM_DETAILS_SUC, 0, 0, rsp.programRoom).sendToTarget();
                getProgressTip().dismissLoadingDialog();
            }

            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_PROGRAM_ROOM_DETAILS_ERROR, msg).sendToTarget();
            }
        });
    }

    /**
     * 选取图片
     */
    private void showSelectPhoneForm() {
        // Bottom sheet with two entries whose ids are the local constants 1 and 2, which the
        // listener maps to camera or album. Cancel does nothing.
        List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        final int ACTION_CAPACITY = 1;
        final int ACTION_GALLERY = 2;

        actions.add(new ActionSheetWindow.SheetAction(ACTION_CAPACITY, getString(R.string.take_photo)));
        actions.add(new ActionSheetWindow.SheetAction(ACTION_GALLERY, getString(R.string.select_photo)));

        ActionSheetWindow.ActionSheetListener listener = new ActionSheetWindow.ActionSheetListener() {
            public void onClick(int action) {
                switch (action) {
                    case ACTION_CAPACITY:
                        takePhoto(mCoverPath);
                        break;
                    case ACTION_GALLERY:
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
        ActionSheetWindow sheet = new ActionSheetWindow(this, actions, listener);
        sheet.setContentViewEnterAnimation(R.anim.push_up_bottom);
        sheet.setContentViewExitAnimation(R.anim.push_down_bottom);
        sheet.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    public void takePhoto(String name) {
        // A fresh output path is stored in mCoverPath before launch, so the REQUEST_CAPTURE_IMAGE
        // result can find the photo. A null path is only logged, and a null camera intent shows a
        // toast.
        mCoverPath = StoragePathUtils.getImgPath();
        if (mCoverPath != null) {
            File picFile = new File(mCoverPath);
            Intent intent = SystemCameraUtils.getStarCamerIntent(this, Uri.fromFile(picFile));
            if (intent != null) {
                try {
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } catch (ActivityNotFoundException e) {
                    la.meizhi.app.utils.Log.e(TAG, "", e);
                }
            } else {
                getToastTip().showToast(R.string.error_no_camera);
            }
        } else {
            la.meizhi.app.utils.Log.e(TAG, "take picure:imgPath is null.maybe sdcard not exist.");
        }
    }

    private void getPhotoFromGallery() {
        try {
            // Album result arrives under REQUEST_CAPTURE_CHOOSE as the "pick_result" string extra.
            startActivityForResult(new Intent(this, ImageAlbumActivity.class), REQUEST_CAPTURE_CHOOSE);
        } catch (ActivityNotFoundException e) {
            la.meizhi.app.utils.Log.e(TAG, "", e);
        }
    }

    private void cropImg(Uri uri) {
        try {
            // Asks the system crop screen for a 720:514 aspect ratio, written to a file rather
            // than returned as data. The source path is saved and mCoverPath is switched to a new
            // output path before launch. If no crop screen exists, the source path is restored and
            // the uncropped image is previewed directly.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 720);
            intent.putExtra("aspectY", 514);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", false);
            intent.putExtra("noFaceDetection", false);
            mCropSourcePath = mCoverPath;
            mCoverPath = StoragePathUtils.getImgPath();
            intent.putExtra("output", Uri.fromFile(new File(mCoverPath)));

            startActivityForResult(intent, RESULT_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            la.meizhi.app.utils.Log.e(TAG, "", e);
            mCoverPath = mCropSourcePath;
            Bitmap bitmap = decodeUriAsBitmap(uri);
            if (bitmap != null) {
                mHasCover = true;
                mCover.setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Delegates decoding to ImageUtils. Every caller treats a null result as no preview and
        // leaves the current image.
        return ImageUtils.decodeUri(this, uri);
    }
}
