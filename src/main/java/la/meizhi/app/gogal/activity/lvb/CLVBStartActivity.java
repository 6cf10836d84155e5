/*
 * Drives the screen where a host sets up a live broadcast: title, live type, category, linked
 * products, cover image, bitrate choice, a camera preview and the current location. Pressing start
 * runs createLive, which checks the inputs and uploads a local cover if needed. getProgramRoomInfo
 * then fetches the user's room, and the room result picks one of three server calls: create a new
 * program, update and then start an existing preview, or start the from==4 flow. Every network and
 * upload callback only posts a Message, so the next step always runs in handleMsg. Fields such as
 * mCoverPath, mCoverName, mGroupId, mProgramRoom and obj carry state from one step to the next. A
 * successful start fetches the live config and then joins the IM group before LvbHostActivity is
 * opened.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.HideSoftInput;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.map.geolocation.TencentLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.CidiconLiveReq;
import la.meizhi.app.gogal.proto.program.CidiconLiveRsp;
import la.meizhi.app.gogal.proto.program.CreateProgramReq;
import la.meizhi.app.gogal.proto.program.CreateProgramRsp;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
import la.meizhi.app.gogal.proto.program.LvbConfigRsp;
import la.meizhi.app.gogal.proto.program.PrevueStartReq;
import la.meizhi.app.gogal.proto.program.PrevueStartRsp;
import la.meizhi.app.gogal.proto.program.UpdatePrevueReq;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.utils.CoverPictureCacheUtils;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.LbsCallback;
import la.meizhi.app.utils.LbsManager;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.ValidateHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * Acts as the click listener for the close, cover, category, product and start views, and as the
 * check listener for the bitrate group only; the live-type tabs have their own anonymous listener
 * set in onCreate.
 */
public class CLVBStartActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "CLVBStartActivity";

    /**
     * Extra key for a ProgramInfo parcel. When it is present with from==0, the screen edits that
     * program instead of creating one. The edit-notice mode reads the same key.
     */
    public static final String INTENT_EXTRA_PROGRAM = "intent.extra.program";
    /**
     * Message ids for the startCidiconLive results. All MSG_ constants are case labels in the one
     * switch in handleMsg, so two equal values would not compile.
     */
    private static final int MSG_CIDICON_LIVE_SUC = 22;
    private static final int MSG_CIDICON_LIVE_ERR = 23;

    private EditText etTitle;
    private TextView tvLocation;
    private TextView tvCategory;
    private TextView tvProducts;
    private ImageView ivClose;
    private Button btnStart;
    private MZAppBase mAppBase;
    private Display display;
    private SurfaceView mSurfaceView;

    private RadioGroup mTabs;
    private RadioButton mLiveType0;
    private RadioButton mLiveType1;
    private ImageView mCover;
    private LinearLayout mTagsLayout;
    private RelativeLayout mCoverLayout;

    private CameraCallback mCallback;
    private RadioGroup mRadioGroup;
    private RadioButton mLiveHigh;
    private RadioButton mLiveNorm;

    /**
     * Cover source, which is either a local file path or an http URL. takePhoto, cropImg and the
     * gallery result all replace it, and createLive decides from its form whether an upload is
     * needed.
     */
    private String mCoverPath;
    /**
     * Name of the cover for this session. It holds the file name returned by the upload, or a
     * local path just picked, or the URL taken over in createLive. While it is empty, no new cover
     * has been chosen, so cached covers are shown and sent instead.
     */
    private String mCoverName = "";
    /**
     * Image that was handed to the crop screen. It becomes the cover again when cropping is
     * unavailable or cancelled.
     */
    private String mCropSourcePath;
    /**
     * Cover path in place before the camera was launched. It is restored when the capture is
     * cancelled.
     */
    private String mPrevCoverPath;
    /** 页面处理标识位，from=0为创建，from＝1为在前一个页面的产品编辑，from=4为猜迪控直播 */
    private int from;

    /**
     * Bitrate choices recorded by onCheckedChanged from the high/normal radio buttons. High is the
     * initial value and is also checked in onCreate.
     */
    public static final int KPBS_HIGH = 0x00;
    public static final int KPBS_NORM = 0x01;

    private int kpbsType = KPBS_HIGH;

    /**
     * Live type taken from the tabs. With 0, the category is required and tags and products are
     * sent with the request. With 1, the tags area is hidden and a cover (new or cached) is
     * required.
     */
    private int liveType = 0;

    /**
     * Request codes that onActivityResult uses to tell apart the camera, gallery, crop, category
     * and product results.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CAPTURE_CHOOSE = 2;
    public static final int REQUES_PICK_PRODUCT = 6;
    private static final int RESULT_CROP_IMAGE = 3;
    public static final int REQUEST_CATEGORY = 8;
    public static final int REQUEST_PRODUCT = 9;
    /**
     * Ids of messages posted from upload and network callbacks back to handleMsg on the UI thread.
     */
    public static final int MSG_UPLOAD_COVER_OK = 100;
    public static final int MSG_UPLOAD_COVER_ERR = 200;
    public static final int MSG_CREATE_CHATROOM_SUC = 10;
    public static final int MSG_CREATE_CHATROOM_ERR = 11;
    public static final int MSG_CREATE_LVB_SUC = 12;
    public static final int MSG_CREATE_LVB_ERR = 13;
    public static final int MSG_UPDATE_PREVUE_SUC = 14;
    public static final int MSG_UPDATE_PREVUE_ERR = 15;
    public static final int MSG_START_PREVUE_SUC = 16;
    public static final int MSG_START_PREVUE_ERR = 17;
    public static final int MSG_GET_CONFIG_SUC = 18;
    public static final int MSG_GET_CONFIG_ERR = 19;
    public static final int MSG_LBS_SUC = 7;

    private String lvbTitle;
    private String lvbCategory;
    /**
     * Push address. Only the from==4 intent supplies it, and only CidiconLiveReq sends it.
     */
    private String pushUrl;
    /**
     * Room group id from the room-details reply. It is used as the IM group joined in openLVB and
     * as groupId in the create and preview-start requests.
     */
    private String mGroupId;
    /**
     * A non-null value means an existing program is being edited or started. The room-details
     * result then goes to updatePrevue instead of a create call.
     */
    private ProgramInfo mProgram;
    private ProgramRoom mProgramRoom;
    private ArrayList<ProductInfo> lvbProducts;

    private boolean mHasCover;
    /**
     * True in edit-notice mode, where setData fills the fields from mProgram and locks them.
     */
    private boolean isEditer;
    /**
     * Set when a share screen was launched from startLive. The next onResume clears it and fetches
     * the live config, so the host screen opens only after the user returns.
     */
    private boolean startable;

    /**
     * Base that is put in front of cached cover names when Glide loads them.
     */
    private static String pathHead = "http://cdn-host.example/";

    /**
     * Reads the extras by the from value, binds the views and listeners, and then fills the form
     * by either setData (edit-notice) or initdata. The listeners are attached before setData
     * checks a tab, so that check already runs the tab listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lvb_start, false);
        HideSoftInput hide = new HideSoftInput(this);
        hide.setBaseView(findViewById(R.id.base_clvb_start));

        mAppBase = (MZAppBase) getApplication();
        mAppBase.addActivity2CLVBActivities(this);

        // A missing extra gives 0, the create flow. For example, from==4 instead reads the cover,
        // programId and pushUrl.
        from = getIntent().getIntExtra("from", 0);
        Bundle bundle = getIntent().getBundleExtra(AcceptDetailsActivity.INTENT_BUNDLE);
        mProgram = getIntent().getParcelableExtra(CLVBStartActivity.INTENT_EXTRA_PROGRAM);
        if (from == 0) { // 创建
            // 如果mProgram为null则表示是创建，不为null则表示在创建之后，修改基本参数！
            if (mProgram == null) {
                lvbTitle = getIntent().getStringExtra("intent.extra.title");
                mCoverPath = getIntent().getStringExtra("intent.extra.cover");
                lvbCategory = getIntent().getStringExtra("intent.extra.category");
                lvbProducts = getIntent().getParcelableArrayListExtra("intent.extra.products");
            } else {
                lvbTitle = mProgram.title;
                mCoverPath = mProgram.coverPic;
                // The category is taken from tags[0] only for type-0 programs. productList is cast
                // to ArrayList, so it must be one or null.
                if (mProgram.liveType == 0)
                    lvbCategory = mProgram.tags[0];
                lvbProducts = (ArrayList<ProductInfo>) mProgram.productList;
            }
        } else if (from == 1) {
            // This branch requires the AcceptDetailsActivity bundle extra; without it, bundle is
            // null and this line throws.
            lvbProducts = bundle.getParcelableArrayList("productlist");
        } else if (from == 4) {
            mCoverPath = getIntent().getStringExtra("intent.extra.cover");
            programId = getIntent().getLongExtra("programId", 0);
            pushUrl = getIntent().getStringExtra("pushUrl");
        }
        // Edit-notice mode can be combined with any from value. It reads the program from the same
        // key as above.
        isEditer = getIntent().getBooleanExtra("intent.extra.is.edit.notice", false);
        if (isEditer) {
            mProgram = getIntent().getParcelableExtra(CLVBStartActivity.INTENT_EXTRA_PROGRAM);
        }

        etTitle = (EditText) findViewById(R.id.live_title);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvCategory.setOnClickListener(this);
        tvProducts = (TextView) findViewById(R.id.tv_product);
        tvProducts.setOnClickListener(this);
        tvLocation = (TextView) findViewById(R.id.tv_lvb_location);
        btnStart = (Button) findViewById(R.id.btn_start_lvb);
        btnStart.setOnClickListener(this);
        ivClose = (ImageView) findViewById(R.id.ic_close_live);
        ivClose.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.sfv_camera);
        mRadioGroup = (RadioGroup) findViewById(R.id.live_type);
        mRadioGroup.setOnCheckedChangeListener(this);
        mLiveHigh = (RadioButton) findViewById(R.id.type_high);
        // Checking high here fires onCheckedChanged, so kpbsType starts as KPBS_HIGH.
        mLiveHigh.setChecked(true);
        mLiveNorm = (RadioButton) findViewById(R.id.type_norm);
        mTabs = (RadioGroup) findViewById(R.id.rg_tab_live_type);
        mLiveType0 = (RadioButton) findViewById(R.id.rg_live_type_0);
        mLiveType1 = (RadioButton) findViewById(R.id.rg_live_type_1);
        mCover = (ImageView) findViewById(R.id.img_cover);
        mCoverLayout = (RelativeLayout) findViewById(R.id.rl_add_cover);
        mCoverLayout.setOnClickListener(this);
        mTagsLayout = (LinearLayout) findViewById(R.id.layout_tags);
        // On a tab change, this sets liveType and resizes the cover container. It is 85dp square
        // for type 1 and 120dp wide by 85dp high for type 0. If no cover was chosen this session,
        // it shows that type's cached cover, or a transparent image when nothing is cached.
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                        .getDimensionPixelSize(R.dimen.dp_85), getResources().getDimensionPixelSize(R.dimen.dp_85));
                switch (checkedId) {
                case R.id.rg_live_type_1:
                    liveType = 1;
                    mLiveType1.setChecked(true);
                    mTagsLayout.setVisibility(View.INVISIBLE);
                    params.width = getResources().getDimensionPixelSize(R.dimen.dp_85);
                    // A cover picked by the user is kept across tab switches; only the empty case
                    // falls back to the cache.
                    if (TextUtils.isEmpty(mCoverName)) {
                        if (!TextUtils.isEmpty(CoverPictureCacheUtils.get(CLVBStartActivity.this,
                                CoverPictureCacheUtils.KEY_AMUSE)))
                            Glide.with(CLVBStartActivity.this)
                                    .load(pathHead
                                            + CoverPictureCacheUtils.get(CLVBStartActivity.this,
                                                    CoverPictureCacheUtils.KEY_AMUSE)).into(mCover);
                        else
                            mCover.setImageResource(R.drawable.transparent);
                    }
                    break;
                case R.id.rg_live_type_0:
                    liveType = 0;
                    mLiveType0.setChecked(true);
                    mTagsLayout.setVisibility(View.VISIBLE);
                    params.width = getResources().getDimensionPixelSize(R.dimen.dp_120);
                    if (TextUtils.isEmpty(mCoverName)) {
                        // For type 0, this reads the plain product key without a category suffix;
                        // the per-category key is read after a category is chosen.
                        if (!TextUtils.isEmpty(CoverPictureCacheUtils.get(CLVBStartActivity.this,
                                CoverPictureCacheUtils.KEY_PRODUCT)))
                            Glide.with(CLVBStartActivity.this)
                                    .load(pathHead
                                            + CoverPictureCacheUtils.get(CLVBStartActivity.this,
                                                    CoverPictureCacheUtils.KEY_PRODUCT)).into(mCover);
                        else
                            mCover.setImageResource(R.drawable.transparent);
                    }
                    break;
                // An unknown id sets type 0, but params keeps the 85dp width set when it was
                // created.
                default:
                    liveType = 0;
                    break;
                }
                // The new size applies to the container, and requestLayout on the image makes it
                // lay out again inside it.
                mCoverLayout.setLayoutParams(params);
                mCover.requestLayout();
            }
        });
        display = getWindowManager().getDefaultDisplay();

        if (isEditer) {
            setData();
        } else {
            initdata();
        }
    }

    /**
     * Fills the form from mProgram and locks the cover, the tabs, the title, the category and the
     * products against changes. This requires a non-null mProgram, and for types other than 1 a
     * tags array with at least one entry.
     */
    private void setData() {
        mCoverLayout.setClickable(false);
        mTabs.setClickable(false);
        // TYPE_NULL stops the keyboard from editing the title while its text is still shown.
        etTitle.setInputType(InputType.TYPE_NULL);
        ((RadioButton) mTabs.getChildAt(0)).setClickable(false);
        ((RadioButton) mTabs.getChildAt(1)).setClickable(false);

        // Checking a tab fires the tab listener, which sets liveType and the cover size from the
        // checked id.
        if (mProgram.liveType == 1) {
            mTagsLayout.setVisibility(View.INVISIBLE);
            ((RadioButton) mTabs.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) mTabs.getChildAt(1)).setChecked(true);
            mTagsLayout.setVisibility(View.VISIBLE);
            tvCategory.setClickable(false);
            tvProducts.setClickable(false);
            if (ValidateHelper.isNotEmptyString(mProgram.tags[0]))
                tvCategory.setText("分类：" + mProgram.tags[0]);
            if (ValidateHelper.isNotEmptyCollection(mProgram.productList)) {
                tvProducts.setText("已关联商品：" + mProgram.productList.size() + "个");
            } else {
                tvProducts.setText("已关联商品：0个");
            }
        }
        // The cover is loaded from coverPic as is, without pathHead, because the program already
        // holds the full address.
        Glide.with(this).load(mProgram.coverPic).into(mCover);
        if (ValidateHelper.isNotEmptyString(mProgram.title)) {
            etTitle.setText(mProgram.title);
            etTitle.setSelection(mProgram.title.length());
        }
    }

    /**
     * Fills the create form from the intent values read in onCreate. The preview starts from the
     * cached type-1 cover when one exists. The product label shows the count, for example 3
     * products give the label with 3, and an empty or null list shows 0.
     */
    private void initdata() {

        if (!TextUtils.isEmpty(CoverPictureCacheUtils.get(this, CoverPictureCacheUtils.KEY_AMUSE))) {
            Glide.with(this).load(pathHead + CoverPictureCacheUtils.get(this, CoverPictureCacheUtils.KEY_AMUSE))
                    .into(mCover);
        }
        if (ValidateHelper.isNotEmptyString(lvbTitle)) {
            etTitle.setText(lvbTitle);
            etTitle.setSelection(lvbTitle.length());
        }
        if (ValidateHelper.isNotEmptyString(lvbCategory))
            tvCategory.setText("分类：" + lvbCategory);
        if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
            tvProducts.setText("已关联商品：" + lvbProducts.size() + "个");
        } else {
            tvProducts.setText("已关联商品：0个");
        }
    }

    /**
     * Location is requested again on every resume. The camera preview is rebuilt here because
     * onPause destroys it, so each resume/pause pair creates and frees one CameraCallback.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startLocation();
        // Consumes the flag from startLive once, so a later resume does not fetch the config a
        // second time.
        if (startable) {
            startable = false;
            getLvbConfig();
        }
        mCallback = new CameraCallback(this, mSurfaceView, display);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mCallback.destroyCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 定位
     */
    private void startLocation() {
        LbsManager.setCallback(new LbsCallback() {

            @Override
            public void locationSuccCallback(TencentLocation tencentLocation) {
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

    /**
     * Joins nation, province, city and district with single spaces. When LbsManager has no fix,
     * the label keeps its placeholder text, which doCreateLVB later checks for.
     */
    private void setLbsInfo() {
        TencentLocation tlbs = LbsManager.getLBS();
        if (tlbs != null) {
            String location = tlbs.getNation() + " " + tlbs.getProvince() + " " + tlbs.getCity() + " "
                    + tlbs.getDistrict();
            tvLocation.setText(location);
        }
    }

    /**
     * Single dispatcher for every async step. Each error case dismisses the loading dialog and
     * shows a toast, which leaves the user on this screen to retry.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
        case MSG_LBS_SUC:
            setLbsInfo();
            break;

        // A newly uploaded cover is cached under the product key plus the category, so that
        // category shows and sends this cover by default next time.
        case MSG_CREATE_LVB_SUC:
            if (!TextUtils.isEmpty(mCoverName))
                CoverPictureCacheUtils.put(CLVBStartActivity.this, CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory,
                        mCoverName);
            startLive((CreateProgramRsp) msg.obj);
            break;
        case MSG_CREATE_LVB_ERR:
            getProgressTip().dismissLoadingDialog();
            getToastTip().showToast("创建直播失败，请重试");
            break;
        // Updating the preview is only the first half of starting an edited program; the start
        // request follows.
        case MSG_UPDATE_PREVUE_SUC:
            prevueToLive();
            break;
        case MSG_UPDATE_PREVUE_ERR:
            getProgressTip().dismissLoadingDialog();
            getToastTip().showToast("修改预告失败，请重试");
            break;
        // The preview-start reply is copied into a CreateProgramRsp so that startLive and openLVB
        // handle both flows the same way.
        case MSG_START_PREVUE_SUC:
            PrevueStartRsp rsp = (PrevueStartRsp) msg.obj;
            CreateProgramRsp cpr = new CreateProgramRsp();
            cpr.livePlatform = rsp.livePlatform;
            cpr.pushUrl = rsp.pushUrl;
            cpr.programInfo = rsp.programRoom.programInfo;
            cpr.programRoom = rsp.programRoom;
            startLive(cpr);
            break;
        case MSG_START_PREVUE_ERR:
            getProgressTip().dismissLoadingDialog();
            getToastTip().showToast("开启直播失败，请重试");
            break;
        // This flow does not open the host screen. It hands the returned room to openVidicon and
        // then closes this screen.
        case MSG_CIDICON_LIVE_SUC:
            getProgressTip().dismissLoadingDialog();
            CidiconLiveRsp cidiconLiveRsp = (CidiconLiveRsp) msg.obj;
            mProgramRoom = cidiconLiveRsp.programRoom;
            int livePlatform = cidiconLiveRsp.livePlatform;
            String pushUrl = cidiconLiveRsp.pushUrl;
            if (!TextUtils.isEmpty(mCoverName))
                CoverPictureCacheUtils.put(CLVBStartActivity.this, CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory,
                        mCoverName);
            openVidicon(mProgramRoom, pushUrl, livePlatform);
            finish();
            break;
        case MSG_CIDICON_LIVE_ERR:
            getProgressTip().dismissLoadingDialog();
            // Code 20001 gets a fixed message about the program not existing and the push address
            // being needed. Other codes show the server message carried in obj.
            if (msg.arg1 == 20001) {
                getToastTip().showToast("节目不存在，请配置推流地址");
            } else {
                getToastTip().showToast((String) msg.obj);
            }
            break;
        // The from==4 flow never reaches here through startLive, and the check keeps the host
        // screen from opening for it.
        case MSG_GET_CONFIG_SUC:
            getProgressTip().dismissLoadingDialog();
            if (from != 4)
                openLVB((LvbConfigRsp) msg.obj);
            break;
        // A config failure still opens the host screen with null, and openLVB then leaves out the
        // lvbConfig extra.
        case MSG_GET_CONFIG_ERR:
            openLVB(null);
            getProgressTip().dismissLoadingDialog();
            break;

        // The upload returned the stored name, which is cached per live type (without a category
        // suffix). The flow then continues through room details, the same step createLive takes
        // directly when no upload is needed.
        case MSG_UPLOAD_COVER_OK:
            mCoverName = msg.obj.toString();
            LogTool.logK("liveType:" + liveType + ";mCoverName:" + mCoverName);
            if (liveType == 1) {
                CoverPictureCacheUtils.put(CLVBStartActivity.this, CoverPictureCacheUtils.KEY_AMUSE, mCoverName);
            } else {
                CoverPictureCacheUtils.put(CLVBStartActivity.this, CoverPictureCacheUtils.KEY_PRODUCT, mCoverName);
            }
            getProgramRoomInfo(AppImp.getApp().getAS().getUserId());
            break;
        case MSG_UPLOAD_COVER_ERR:
            getProgressTip().dismissLoadingDialog();
            getToastTip().showToast("图片上传失败，请重试");
            break;
        // The room gives the group id that all later requests need. Which request follows depends
        // on mProgram and from.
        case MSG_PROGRAM_ROOM_DETAILS_SUC:
            mProgramRoom = (ProgramRoom) msg.obj;
            mGroupId = mProgramRoom.roomGroupId;
            if (mProgram == null) {
                if (from == 4) {
                    startCidiconLive();
                } else {
                    doCreateLVB();
                }
            } else {
                updatePrevue();
            }
            break;
        // Nothing else to do: the callback has already shown the error and dismissed the dialog,
        // and the flow stops.
        case MSG_PROGRAM_ROOM_DETAILS_ERROR:
            break;

        default:
            break;
        }
    }

    /**
     * Only the bitrate group uses this listener, so only the high and normal ids are handled.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
        case R.id.type_high:
            kpbsType = KPBS_HIGH;
            break;
        case R.id.type_norm:
            kpbsType = KPBS_NORM;
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ic_close_live:
            finish();
            break;
        case R.id.rl_add_cover:
            showSelectPhoneForm();
            break;
        case R.id.tv_category:
            Intent intent = new Intent(this, CLVBSelectTagActivity.class);
            intent.putExtra("intent.extra.from.release", true);
            // The current category is passed on so the selector can mark it.
            intent.putExtra("intent.extra.category.selected", lvbCategory);
            startActivityForResult(intent, REQUEST_CATEGORY);
            break;
        case R.id.tv_product:
            // The ids of the products already linked let the picker pre-check them. An empty or
            // null list sends an empty id list.
            ArrayList<Integer> currentCheckedList = new ArrayList<Integer>();
            if (ValidateHelper.isNotEmptyCollection(lvbProducts))
                for (ProductInfo pi : lvbProducts) {
                    currentCheckedList.add(pi.productId);
                }
            Intent itt = new Intent(this, PickProductActivity.class);
            itt.putExtra("intent.extra.from.release", true);
            itt.putExtra("intent.extra.current.checklist", currentCheckedList);
            startActivityForResult(itt, REQUEST_PRODUCT);
            break;
        case R.id.btn_start_lvb:
            createLive();
            break;
        default:
            break;
        }
    }

    /**
     * Offers action 1 (take a photo) and action 2 (pick from the album); cancelling does nothing.
     * Both paths end in cropImg through onActivityResult.
     */
    private void showSelectPhoneForm() {
        List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.take_photo)));
        actions.add(new ActionSheetWindow.SheetAction(2, getString(R.string.select_photo)));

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

        ActionSheetWindow sheet = new ActionSheetWindow(this, actions, listener);
        sheet.setContentViewEnterAnimation(R.anim.push_up_bottom);
        sheet.setContentViewExitAnimation(R.anim.push_down_bottom);
        sheet.showAtLocation(Gravity.BOTTOM, 0, 0);

    }

    /**
     * The previous path is saved first so a cancelled capture can restore it. A null path from
     * StoragePathUtils means there is nowhere to store the photo, so nothing is launched and only
     * a log line is written.
     */
    public void takePhoto(String name) {
        File picFile = null;
        mPrevCoverPath = mCoverPath;
        mCoverPath = StoragePathUtils.getImgPath();
        if (mCoverPath != null) {
            picFile = new File(mCoverPath);
            // The camera writes the full image to picFile; mCoverPath already names that file when
            // the result arrives.
            Intent intent = SystemCameraUtils.getStarCamerIntent(this, Uri.fromFile(picFile));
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
            Log.e(TAG, "take picure:imgPath is null." + "maybe sdcard not exist.");
        }
    }

    /**
     * ImageAlbumActivity returns the chosen file path in the pick_result extra under
     * REQUEST_CAPTURE_CHOOSE.
     */
    private void getPhotoFromGallery() {
        try {
            Intent imageAlbumIntent = new Intent(this, ImageAlbumActivity.class);
            startActivityForResult(imageAlbumIntent, REQUEST_CAPTURE_CHOOSE);
        } catch (ActivityNotFoundException anf) {
            Log.e(TAG, "", anf);
        }
    }

    /**
     * Starts the system crop action at a 720:514 aspect, writing to a new file in mCoverPath. The
     * source path is saved first so the crop result handler can fall back to it.
     */
    private void cropImg(Uri uri) {
        mCropSourcePath = uri.getPath();
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 720);// 比例
            intent.putExtra("aspectY", 514);
            // With return-data false, the crop screen writes to EXTRA_OUTPUT instead of putting a
            // bitmap in the result intent; the result handler relies on this.
            intent.putExtra("return-data", false);
            intent.putExtra("scale", false);
            intent.putExtra("noFaceDetection", false);
            mCoverPath = StoragePathUtils.getImgPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCoverPath)));
            startActivityForResult(intent, RESULT_CROP_IMAGE);
        } catch (ActivityNotFoundException anf) {
            Log.e(TAG, "", anf);
            // Without a crop app the uncropped photo is used as the cover.
            mCoverPath = mCropSourcePath;
            mHasCover = true;
            Bitmap bitmap = decodeUriAsBitmap(uri);
            if (bitmap != null)
                mCover.setImageBitmap(bitmap);
        }
    }

    /**
     * Callers treat a null bitmap as no preview update, and the cover path stays set.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        return ImageUtils.decodeUri(this, uri);
    }

    /**
     * 创建直播
     */
    private void createLive() {
        String tempTitle = etTitle.getText().toString();
        if (liveType == 1
                && TextUtils.isEmpty(mCoverName)
                && TextUtils.isEmpty(CoverPictureCacheUtils.get(CLVBStartActivity.this,
                        CoverPictureCacheUtils.KEY_AMUSE))) {
            getToastTip().showToast("请上传封面图！");
        } else if (ValidateHelper.isEmptyString(tempTitle)) {
            getToastTip().showToast("标题不能少");
        } else {
            lvbTitle = tempTitle;
            if (liveType == 0
                    && ValidateHelper.isEmptyString(lvbCategory)) { // 电商
                getToastTip().showToast("请选择分类");
            } else {
                getProgressTip().showLoadingDialog(getString(R.string.progress_create_live));
                if (mProgram == null) {
                    if (ValidateHelper.isEmptyString(mCoverPath) || mCoverPath.startsWith("http://")) {
                        mCoverName = mCoverPath;
                        getProgramRoomInfo(AppImp.getApp().getAS().getUserId());
                    } else {
                        uploadCoverPic();
                    }
                } else {
                    // For example, an edited program whose coverPic is still its http URL goes
                    // straight to room details, and updatePrevue then sends whatever mCoverName
                    // holds, which may be empty.
                    if (ValidateHelper.isNotEmptyString(mCoverPath) && mCoverPath.startsWith("http://")) {
                        getProgramRoomInfo(AppImp.getApp().getAS().getUserId());
                    } else {
                        uploadCoverPic();
                    }
                }
            }
        }
    }

    /**
     * Uploads mCoverPath as a program image. Success posts the stored file name as
     * MSG_UPLOAD_COVER_OK, progress is only logged, and failure posts MSG_UPLOAD_COVER_ERR without
     * the code or message.
     */
    private void uploadCoverPic() {
        Log.d(TAG, mCoverPath);
        FileUpLoadUtils.upLoadFile(UpLoadConstant.FileType.Image, mCoverPath,
                UpLoadConstant.IMAGE_TYPE_PROGRAM, new IUpLoadListener() {

                    @Override
                    public void onUpLoadSuccess(String fileName) {
                        getHandler().obtainMessage(MSG_UPLOAD_COVER_OK, fileName).sendToTarget();
                    }

                    @Override
                    public void onUploadProgress(double percent) {
                        Log.v(TAG, "on up loading: " + percent);
                    }

                    @Override
                    public void onUploadFailed(int errorCode, String errorMsg) {
                        getHandler().sendEmptyMessage(MSG_UPLOAD_COVER_ERR);
                    }
                });
    }

    /**
     * Builds and sends the create request with programType 1, the room group and LbsManager's
     * coordinates. Tags and product ids are added only for type 0, with the ids copied in list
     * order. The reply goes to handleMsg as MSG_CREATE_LVB_SUC, and any error becomes
     * MSG_CREATE_LVB_ERR.
     */
    private void doCreateLVB() {
        CreateProgramReq req = new CreateProgramReq();
        req.programType = 1;
        req.groupId = mGroupId;
        req.latitude = LbsManager.getLatitude();
        req.longitude = LbsManager.getLongitude();
        // Fallback cover from the cache: the type-1 key, or for type 0 the product key plus the
        // current category.
        String s = (liveType == 1 ? CoverPictureCacheUtils.get(
                CLVBStartActivity.this, CoverPictureCacheUtils.KEY_AMUSE) : CoverPictureCacheUtils.get(
                CLVBStartActivity.this, CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory));

        // 封面为网络地址时不再提交，未选封面时用缓存的封面
        req.coverPic = !ValidateHelper.isEmptyString(mCoverName) ? (mCoverName.startsWith("http://") ? "" : mCoverName)
                : s;
        req.title = lvbTitle;
        // If the label still shows the locating placeholder, the fallback location text is sent
        // instead; otherwise the resolved label text is sent.
        String s1 = "定位中...".equals(tvLocation.getText().toString()) ? "迷路中" : tvLocation.getText().toString();
        req.location = "迷路中";
        req.location = s1;
        req.liveType = liveType;
        if (liveType == 0) {
            req.tags = new String[] { lvbCategory };
            if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
                req.refProducts = new long[lvbProducts.size()];
                for (int i = 0; i < lvbProducts.size(); i++) {
                    ProductInfo pi = lvbProducts.get(i);
                    req.refProducts[i] = pi.productId;
                }
            }
        }

        CmdConnector.sendRequest(CmdCommand.CMD_CREATE_PROGRAM, req, CreateProgramRsp.class, new CmdCallback() {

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

    /**
     * 创建后，如果修改了信息，需要更新预告的信息
     */
    private void updatePrevue() {
        UpdatePrevueReq req = new UpdatePrevueReq();
        req.coverPic = mCoverName;
        req.programId = mProgram.programId;
        if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
            req.refProducts = new ArrayList<>();
            for (int i = 0; i < lvbProducts.size(); i++) {
                ProductInfo pi = lvbProducts.get(i);
                req.refProducts.add(Long.valueOf(pi.productId));
            }
        }
        List<String> tagsTemp = new ArrayList<>();
        tagsTemp.add(lvbCategory);
        req.tags = tagsTemp;
        req.title = lvbTitle;

        CmdConnector.sendRequest(CmdCommand.CMD_UPDATE_PREVUE, req, BaseResponse.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(MSG_UPDATE_PREVUE_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_UPDATE_PREVUE_ERR);
            }
        });
    }

    /**
     * Program id from the from==4 intent, with 0 when absent. It is sent by startCidiconLive.
     */
    private long programId;

    /**
     * 开始猜迪控直播
     */
    public void startCidiconLive() {
        getProgressTip().showLoadingDialog("加载中···");
        CidiconLiveReq req = new CidiconLiveReq();
        req.coverPic = mCoverName;
        req.programId = programId;
        if (liveType == 0) {
            List<String> tagsTemp = new ArrayList<>();
            tagsTemp.add(lvbCategory);
            req.tags = tagsTemp;
            if (ValidateHelper.isNotEmptyCollection(lvbProducts)) {
                req.refProducts = new ArrayList<>();
                for (int i = 0; i < lvbProducts.size(); i++) {
                    ProductInfo pi = lvbProducts.get(i);
                    req.refProducts.add(Long.valueOf(pi.productId));
                }
            }
        }
        req.liveType = liveType;
        req.title = lvbTitle;

        req.pushUrl = pushUrl;
        CmdConnector.sendRequest(CmdCommand.CMD_START_CIDICON_LIVE, req, CidiconLiveRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                CidiconLiveRsp cidiconLiveRsp = (CidiconLiveRsp) data;
                getHandler().obtainMessage(MSG_CIDICON_LIVE_SUC, cidiconLiveRsp).sendToTarget();

            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_CIDICON_LIVE_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * 创建预告后开始直播
     */
    private void prevueToLive() {
        PrevueStartReq req = new PrevueStartReq();
        req.groupId = mGroupId;
        req.programId = mProgram.programId;

        CmdConnector.sendRequest(CmdCommand.CMD_START_PREVUE_V4, req, PrevueStartRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                Message msg = new Message();
                msg.what = MSG_START_PREVUE_SUC;
                msg.obj = data;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_START_PREVUE_ERR);
            }
        });
    }

    /**
     * Share channel index: -1 means no share. Values 0 to 4 select QQ, WeChat, WeChat Moments,
     * Weibo and QQ Zone, as the case labels in startLive note.
     */
    private int selectShare = -1;

    /**
     * Last create or start reply. openLVB reads the push address and program room from it, so it
     * must be set before the config reply arrives.
     */
    private CreateProgramRsp obj;

    /**
     * Saves the reply, then either goes straight to getLvbConfig or first shares the program. The
     * share title comes from a string resource filled with the host's user name. The link is built
     * from the program id and CmdConnector.NETWORK, and the content depends on the channel: the
     * title for QQ and WeChat types, a tagged text with the link for Weibo, and the link alone for
     * QQ Zone.
     */
    private void startLive(CreateProgramRsp rsp) {
        obj = rsp;
        ProgramInfo program = rsp.programInfo;

        if (selectShare != -1) {
            String title = String.format(getResources().getString(R.string.shareLvOrReplayTitle),
                    program.user.userName);
            String content = program.title;

            String url = "http://www.share-host.example/app/directSeeding.html?id=" + program.programId + "&type="
                    + CmdConnector.NETWORK;

            switch (selectShare) {
            case 0:// qq
            case 1:// wx
            case 2:// wxqz
                content = lvbTitle;
                break;
            case 3:// wb
                content = "#ShopLive直播购物# 从@ShopLive官方 分享 " + url;
                break;
            case 4:// kongJian
                content = url;
                break;
            }

            ShareEntity se = new ShareEntity(getString(R.string.app_name), title, content, url, program.coverPic,
                    ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
            switch (selectShare) {
            case 0:// qq
                ShareUtils.shareToQQ(this, se, null);
                break;
            case 1:// wx
                ShareUtils.shareToWeixin(this, se, null);
                break;
            case 2:// wxqz
                ShareUtils.shareToPyq(this, se, null);
                break;
            case 3:// wb
                ShareUtils.shareToWeibo(this, se, null);
                break;
            case 4:// kongJian
                ShareUtils.shareToKongjian(this, se, null);
                break;
            }

            // The share screen takes over, so the config fetch waits for onResume.
            startable = true;
        } else {
            getLvbConfig();
        }
    }

    /**
     * Requires network access and a set obj. After joining mGroupId, it starts LvbHostActivity
     * with the first config entry (when any), the push address and the program room, then
     * finishes. A join or network failure leaves this screen open with a retry toast.
     */
    private void openLVB(final LvbConfigRsp info) {
        if (ValidateHelper.isNetworkAvailable(this)) {
            // 连接IM房间
            ImChatRoom.getIntance().joinGroup(true, mGroupId, new IImCallback() {

                @Override
                public void onSuccess(int type, Object object) {
                    Intent intent = new Intent(CLVBStartActivity.this, LvbHostActivity.class);
                    Bundle b = new Bundle();
                    if (info != null && ValidateHelper.isNotEmptyCollection(info.data))
                        b.putParcelable("lvbConfig", info.data.get(0));
                    b.putString("push_url", obj.pushUrl);
                    b.putParcelable("lvbProgramRoom", obj.programRoom);
                    int liveType = obj.programRoom.programInfo.liveType;
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int type, int errCode, String msg) {
                    getToastTip().showToast(R.string.network_error_retry);
                }
            });
        } else {
            getToastTip().showToast(R.string.network_error_retry);
        }
    }

    /**
     * Passes only the room's ProgramInfo on to LoadProgramHelper.handleClickProgram.
     */
    private void openVidicon(ProgramRoom mProgramRoom, String pushUrl, int livePlatform) {

        LoadProgramHelper.handleClickProgram(this, this, mProgramRoom.programInfo);

    }

    /**
     * Sends an empty BaseRequest for the live config. Success posts the LvbConfigRsp and any error
     * posts MSG_GET_CONFIG_ERR.
     */
    private void getLvbConfig() {
        CmdConnector.sendRequest(CmdCommand.CMD_GET_LVB_CONFIG, new BaseRequest(), LvbConfigRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                Message msg = new Message();
                msg.what = MSG_GET_CONFIG_SUC;
                msg.obj = data;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_GET_CONFIG_ERR);
            }
        });
    }

    /**
     * Routes each returned screen by request code. The photo codes set the cover and chain camera
     * or gallery into cropImg. The category and product codes update their labels and the fields
     * that the create and update requests read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "return:" + requestCode + " " + resultCode);
        String usericonPath;
        switch (requestCode) {
        case REQUEST_CAPTURE_IMAGE:
            if (resultCode == RESULT_OK) {
                // A capture result with no target path is dropped before any crop is attempted.
                if (null == mCoverPath || 0 == mCoverPath.length()) {
                    Log.i(TAG, "usericonPath is null.");
                    return;
                }
                SystemCameraUtils.scanPicture(this, new String[] { mCoverPath });
                Log.i(TAG, "拍摄的照片： " + mCoverPath);
                File out = new File(mCoverPath);

                Uri uri = Uri.fromFile(out);
                cropImg(uri);
            } else {
                // A cancelled or failed capture puts back the cover path that takePhoto replaced.
                mCoverPath = mPrevCoverPath;
                Log.i(TAG, "拍照出错了");
            }
            break;

        case REQUEST_CAPTURE_CHOOSE:
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("pick_result");
                if (null == path) {
                    Log.i(TAG, "选择照片出错了, path is null");
                } else {
                    // The picked path becomes the cover name too, so the tab listener and the
                    // category result treat it as a user-chosen cover even before cropping.
                    mCoverPath = path;
                    mCoverName = path;
                    cropImg(Uri.parse("file://" + path));
                }
            } else {
                Log.i(TAG, "选择照片出错了");
            }
            break;

        case RESULT_CROP_IMAGE:
            usericonPath = null;
            // A cancelled crop keeps the uncropped photo. Otherwise a path resolved from the
            // returned Uri wins, and failing that mCoverPath still names the crop output file.
            if (resultCode != RESULT_OK)
                mCoverPath = mCropSourcePath;
            else if (data != null && data.getData() != null)
                usericonPath = SystemCameraUtils.getMediaPathFromUri(this, data.getData());

            if (null != usericonPath) {
                mCoverPath = usericonPath;
                mCoverName = usericonPath;
            }

            // Decodes whichever path won above. A decode failure leaves the preview as it was, but
            // the path stays the cover.
            Bitmap bitmap = decodeUriAsBitmap(Uri.parse("file://" + mCoverPath));
            mHasCover = true;
            if (bitmap != null)
                mCover.setImageBitmap(bitmap);
            break;
        case REQUEST_CATEGORY:
            if (resultCode == RESULT_OK && data != null) {
                // After a category is chosen, the preview shows the cover cached for that
                // category, or else the cover address returned by the selector. A user-chosen
                // cover is instead cached under that category.
                lvbCategory = data.getStringExtra("intent.extra.category");
                tvCategory.setText("分类：" + (ValidateHelper.isEmptyString(lvbCategory) ? "" : lvbCategory));
                if (TextUtils.isEmpty(mCoverName)) {
                    if (!TextUtils.isEmpty(CoverPictureCacheUtils.get(CLVBStartActivity.this,
                            CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory)))
                        Glide.with(this)
                                .load(pathHead
                                        + CoverPictureCacheUtils.get(CLVBStartActivity.this,
                                                CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory)).into(mCover);
                    else
                        Glide.with(this).load(data.getStringExtra("intent.extra.cover")).into(mCover);
                } else {
                    CoverPictureCacheUtils.put(CLVBStartActivity.this, CoverPictureCacheUtils.KEY_PRODUCT + lvbCategory,
                            mCoverName);
                }

            }
            break;
        case REQUEST_PRODUCT:
            // Product results count only for from 0 and 4. A null data keeps the old list, and an
            // empty list makes the label show no count.
            if (resultCode == RESULT_OK && (from == 0 || from == 4)) {
                if (data != null)
                    lvbProducts = data.getParcelableArrayListExtra("intent.extra.products");
                else if (from == 1) {
                }
                tvProducts.setText("已关联商品："
                        + (ValidateHelper.isEmptyCollection(lvbProducts) ? "" : (lvbProducts.size() + "个")));
            }
            return;
        default:
            return;
        }
    }

    /**
     * These ids share handleMsg's switch with every other MSG_ constant, so they must stay
     * distinct from them.
     */
    private static final int MSG_PROGRAM_ROOM_DETAILS_SUC = 20;
    private static final int MSG_PROGRAM_ROOM_DETAILS_ERROR = 21;

    /**
     * Fetches the user's program room. This is the step between cover handling and the create,
     * update or start request. Success posts the room as MSG_PROGRAM_ROOM_DETAILS_SUC and
     * dismisses the dialog. Failure shows the server message, dismisses it, and the start flow
     * ends there.
     */
    public void getProgramRoomInfo(final long userId) {
        GetProgramRoomDetailsReq req = new GetProgramRoomDetailsReq();
        req.userId = userId;
        getProgressTip().showLoadingDialog("");
        CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, req, GetProgramRoomDetailsRsp.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetProgramRoomDetailsRsp rsp = (GetProgramRoomDetailsRsp) data;
                        getHandler().obtainMessage(MSG_PROGRAM_ROOM_DETAILS_SUC, 0, 0, rsp.programRoom).sendToTarget();
                        getProgressTip().dismissLoadingDialog();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getToastTip().showToast(msg);
                        getProgressTip().dismissLoadingDialog();
                    }
                });
    }

}
