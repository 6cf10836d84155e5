/*
 * Lets the user set up a live broadcast by entering a title, choosing tags, picking a cover photo
 * and attaching products, with the location field pre-filled from the last known position. A cover
 * comes from the camera (request 1) or the album (request 2), and both go through the system crop
 * screen (request 3). Tags (request 4) and products (request 6) come back from their own picker
 * screens through onActivityResult. Pressing the show button checks the title and tags, shows a
 * progress tip and starts a chain: the cover upload (only if a crop succeeded), then chat room
 * creation. Asynchronous outcomes arrive as message codes in handleMsg, while createProgram builds
 * the create request from the fields this chain and the form have filled.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.util.AppLog;
import la.meizhi.app.util.FileUtil;
import la.meizhi.app.util.ImageUtil;
import la.meizhi.app.util.LocationHelper;
import la.meizhi.app.util.image.ImageLoader2;
import la.meizhi.app.util.image.ImageType;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.api.ApiClient;
import la.meizhi.app.gogal.api.ApiCommand;
import la.meizhi.app.gogal.activity.adapter.ProductItemListener;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.program.CreateProgramReq;
import la.meizhi.app.gogal.proto.program.CreateProgramRsp;
import la.meizhi.app.im.ImChatRoomManager;
import la.meizhi.app.im.ImClient;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheet;
import la.meizhi.app.ui.common.MenuItem;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.utils.CallbackUtil;
import la.meizhi.app.ui.utils.ProductListUtil;
import la.meizhi.app.utils.ImageUtils;

/**
 * Also acts as the product grid's listener, so taps on a product or on the add slot come back to
 * onClickObj and onAddObj.
 */
public class CreateLiveNotify extends BaseActivity implements View.OnClickListener, ProductItemListener<ProductInfo> {
    private EditText titleInput;
    private ImageView coverImage;
    private TextView tagText;
    private TextView showButton;
    private EditText locationInput;
    GridView gridView;
    ProductGridAdapter productAdapter;
    TextView addProductView;
    /**
     * Local file path of the current cover image; prevCoverPath keeps the earlier value so a
     * cancelled camera capture can restore it.
     */
    String coverPath;
    private String prevCoverPath;
    /**
     * Holds the uploaded cover's address from MSG_UPLOAD_COVER_OK and stays empty until then.
     */
    private String coverUrl = "";


    private String title;
    private String[] tags;
    /**
     * Becomes true only after the crop screen returns RESULT_OK; it decides both whether submit
     * uploads and whether createProgram sets coverPic.
     */
    private boolean hasNewCover;

    public static final String KEY_PROGRAM = "key_program";
    /**
     * Codes for messages read in handleMsg; for MSG_UPLOAD_COVER_OK, msg.obj carries the uploaded
     * cover's address.
     */
    public static final int MSG_UPLOAD_COVER_OK = 0x01;
    public static final int MSG_UPLOAD_COVER_ERR = 0x02;
    public static final int MSG_CREATE_CHATROOM_SUC = 0x03;
    public static final int MSG_CREATE_CHATROOM_ERR = 0x04;
    public static final int MSG_CREATE_LVB_SUC = 0x05;
    public static final int MSG_CREATE_LVB_ERR = 0x06;
    public static final int MSG_LBS_SUC = 0x07;
    /**
     * Request codes for the tag and product pickers; the camera, album and crop requests use the
     * literals 1, 2 and 3 instead.
     */
    public static final int REQUEST_TAG = 4;
    public static final int REQUES_PICK_PRODUCT = 6;

    /**
     * Copied into the create request's groupId by createProgram.
     */
    String groupId;

    private Bitmap decodeBitmap(Uri uri) {
        return ImageUtils.decodeUri(this, uri);
    }

    /**
     * Opens the system crop screen at a 176:100 aspect ratio and reports back as request 3. If no
     * crop activity exists, a tip is shown and hasNewCover stays false.
     */
    private void cropPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 176);
            intent.putExtra("aspectY", 100);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", false);
            intent.putExtra("noFaceDetection", false);
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            AppLog.debugError("CreateLiveNotify", "", e);
            getToastTip().showText("无法裁剪图片");
        }
    }

    /**
     * Menu ids are 1 for preview and 2 for delete, and ProductMenuCallback gets the tapped product
     * to act on.
     */
    private void showProductMenu(ProductInfo productInfo) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(1, getString(R.string.op_preview_product)));
        items.add(new MenuItem(2, getString(R.string.op_delete_img)));
        ActionSheet sheet = new ActionSheet(this, items, new ProductMenuCallback(this, productInfo));
        sheet.show();
    }

    /**
     * Saves the title field as a side effect, for later use by createProgram. Only the first
     * failed check shows a tip, so with an empty title and no tags the user sees only no_title.
     */
    private boolean checkInput() {
        boolean ret = false;
        title = titleInput.getText().toString();
        if (title == null || StringUtils.isEmpty(title)) {
            getToastTip().show(R.string.no_title);
        } else if (tags == null || tags.length == 0) {
            getToastTip().show(R.string.no_tags);
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Joins nation, province, city and district with single spaces, such as "A B C D". If no
     * location is known yet, the field keeps its current text. It runs once during setup and again
     * on each MSG_LBS_SUC.
     */
    private void fillLocation() {
        TencentLocation location = LocationHelper.getLastLocation();
        if (location != null) {
            String locationName = location.getNation() + " " + location.getProvince()
                    + " " + location.getCity() + " " + location.getDistrict();
            locationInput.setText(locationName);
        }
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.live_cover);
        coverImage.setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.live_title);
        titleInput.setOnClickListener(this);

        locationInput = (EditText) findViewById(R.id.live_location);
        fillLocation();

        tagText = (TextView) findViewById(R.id.live_tag);
        tagText.setOnClickListener(this);

        addProductView = (TextView)findViewById(R.id.live_add_product);
        addProductView.setOnClickListener(this);

        gridView = (GridView)findViewById(R.id.gridview);
        // The adapter is built with 20, the same product limit that onAddObj checks.
        productAdapter = new ProductGridAdapter(this, this, 20);
        gridView.setAdapter(productAdapter);

        showButton = (TextView) findViewById(R.id.btn_show);
        showButton.setOnClickListener(this);
    }

    /**
     * Steps run in a chain: cover upload (only when a cropped cover exists), then chat room creation;
     * MSG_UPLOAD_COVER_OK starts the chat room step, so coverUrl is filled before it.
     */
    private void submit() {
        // A cover is uploaded only when a crop succeeded and a path exists. Otherwise the chain
        // goes straight to creating the chat room, and coverUrl stays empty.
        if (hasNewCover && coverPath != null && !coverPath.isEmpty()) {
            uploadCover();
        } else {
            createChatRoom();
        }
    }

    private void createChatRoom() {

        // ChatRoomCallback receives the outcome of chat room creation; a failure shows up as
        // MSG_CREATE_CHATROOM_ERR in handleMsg.
        ImClient.getInstance().createChatRoom(null, new ChatRoomCallback(this));
    }

    final void createProgram() {
        CreateProgramReq req = new CreateProgramReq();
        // Uses programType 1, with latitude and longitude taken from LocationHelper at request
        // time rather than from the location text.
        req.programType = 1;
        req.groupId = groupId;
        req.latitude = LocationHelper.getLatitude();
        req.longitude = LocationHelper.getLongitude();
        // Without a new cover, coverPic is left at the request's default instead of an empty
        // string.
        if (hasNewCover) {
            req.coverPic = coverUrl;
        }
        req.title = title;
        req.tags = tags;
        // Takes whatever is in the location field now, so the user's edits win over the automatic
        // fill.
        req.location = locationInput.getEditableText().toString();

        // Product ids are copied in grid order. With no products, refProducts is never set.
        int count = productAdapter.getProductCount();
        if(count > 0) {
            req.refProducts = new long[count];
            List<ProductInfo> productInfos = productAdapter.getProducts();
            for(int i=0; i<count; i++) {
                ProductInfo info = productInfos.get(i);
                req.refProducts[i] = info.productId;
            }
        }

        // CreateProgramCallback receives the server reply for the create request.
        ApiClient.request(ApiCommand.CREATE_PROGRAM, req, CreateProgramRsp.class, new CreateProgramCallback(this));
    }

    /**
     * Menu ids are 1 for taking a photo and 2 for picking from the album, and CoverPickCallback
     * handles the choice.
     */
    private void showCoverPicker() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(1, getString(R.string.take_photo)));
        items.add(new MenuItem(2, getString(R.string.select_photo)));
        CoverPickCallback click = new CoverPickCallback(this);

        ActionSheet sheet = new ActionSheet(this, items, click);
        sheet.setEnterAnimation(R.anim.push_up_bottom);
        sheet.setExitAnimation(R.anim.push_down_bottom);

        sheet.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    private void uploadCover() {
        // CoverUploadCallback receives the upload result; submit relies on MSG_UPLOAD_COVER_OK to
        // move on to chat room creation.
        ImageLoader2.upload(ImageType.Image, coverPath, 3, new CoverUploadCallback(this));
    }

    public void takePhoto(String fileName) {
        // Remembers the old path before taking a new file path as the camera's output target. If
        // the path comes back null, nothing is launched and the log points to missing storage.
        prevCoverPath = coverPath;
        coverPath = FileUtil.getImageFilePath();
        if (coverPath != null) {
            Intent intent = ImageUtil.getCaptureIntent(this, Uri.fromFile(new File(coverPath)));
            if (intent != null) {
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    AppLog.debugError("CreateLiveNotify", "", e);
                }
            } else {
                getToastTip().show(R.string.error_no_camera);
            }
        } else {
            AppLog.error("CreateLiveNotify","take picure:imgPath is null.maybe sdcard not exist.");
        }
    }

    final void openAlbum() {
        try {
            Intent intent = new Intent(CreateLiveNotify.this, ImageAlbumActivity.class);
            // The album screen returns the chosen file path in the "pick_result" extra, which
            // request 2 reads.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            AppLog.debugError("CreateLiveNotify", "", e);
        }
    }

    private void startLocation() {
        // Sets the callback before starting, so the result of this location request reaches this
        // instance; it runs on every onResume.
        LocationHelper.setLocationCallback(new LocationCallback(this));
        LocationHelper.startLocation(getApplication());
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Success moves the chain on without dismissing the progress tip; each failure case
            // below dismisses it, since onClick showed it before submit.
            case MSG_UPLOAD_COVER_OK:
                coverUrl = msg.obj.toString();
                createChatRoom();
                break;

            case MSG_UPLOAD_COVER_ERR:
                getProgressTip().dismiss();
                getToastTip().showText("图片上传失败，请重试");
                break;

            case MSG_CREATE_CHATROOM_ERR:
                getProgressTip().dismiss();
                // Clears the chat room manager's state after a failed creation, before the user
                // retries.
                ImChatRoomManager.getInstance().reset();
                getToastTip().showText("创建直播失败，请重试");
                break;

            case MSG_CREATE_LVB_ERR:
                getProgressTip().dismiss();
                getToastTip().showText("创建直播失败，请重试");
                break;

            case MSG_CREATE_LVB_SUC:
                getProgressTip().dismiss();
                break;

            case MSG_LBS_SUC:
                fillLocation();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a push-down one.
        overridePendingTransition(R.anim.activity_no_anima, R.anim.activity_push_down_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info("CreateLiveNotify", "return:" + requestCode + " " + resultCode);
        switch (requestCode) {
            // Camera result: the captured file is added to the gallery and then sent to the crop
            // screen. On cancel, coverPath goes back to its earlier value so a previous cover
            // stays in use.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (coverPath != null && coverPath.length() != 0) {

                        ImageUtil.addToGallery(this, new String[]{coverPath});
                        AppLog.debug("CreateLiveNotify", "拍摄的照片： " + coverPath);

                        // crop.
                        Uri uri = Uri.fromFile(new File(coverPath));
                        cropPhoto(uri);
                    } else {
                        AppLog.debug("CreateLiveNotify", "usericonPath is null.");
                    }
                } else {
                    coverPath = prevCoverPath;
                    AppLog.debug("CreateLiveNotify", "拍照出错了");
                }
                break;

            // Album result: the chosen path becomes coverPath and is cropped through a file URI; a
            // null path stops here and the cover is left unchanged.
            case 2:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("pick_result");
                    AppLog.debug("CreateLiveNotify", "选择的照片： " + path);
                    if (path == null) {
                        AppLog.debug("CreateLiveNotify", "选择照片出错了, path is null");
                        break;
                    }

                    coverPath = path;

                    cropPhoto(Uri.parse("file://" + path));
                } else {
                    AppLog.debug("CreateLiveNotify", "选择照片出错了");
                }
                break;

            // Crop result: if the crop returns a URI that resolves to a path, that path replaces
            // coverPath; otherwise the uncropped source path stays. hasNewCover is set even when
            // the bitmap cannot be decoded, so the file is still uploaded.
            case 3:
                if(resultCode == RESULT_OK) {
                    String path = data == null ? null : data.getData() == null ? null : ImageUtil.getPathFromUri(this, data.getData());
                    if (path != null) {
                        coverPath = path;
                    }

                    Bitmap b = decodeBitmap(Uri.parse("file://" + coverPath));
                    hasNewCover = true;
                    if (b != null) {
                        coverImage.setImageBitmap(b);
                    }
                }
                break;

            // The tag list becomes both the array and a label with a trailing space, so ["a","b"]
            // gives tags {"a","b"} and the label "a b ". An empty list gives an empty label, which
            // brings back the placeholder text and color, and an empty array, which checkInput
            // rejects.
            case REQUEST_TAG:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> tagList = data.getStringArrayListExtra("key_tag");
                    tags = new String[tagList.size()];
                    String tag = "";
                    for (int i = 0; i < tagList.size(); i++) {
                        tag += tagList.get(i) + " ";
                        tags[i] = tagList.get(i);
                    }
                    if (StringUtils.isEmpty(tag)) {
                        tagText.setText(R.string.live_tag);
                        tagText.setTextColor(getResources().getColorStateList(R.color.btn_lvb_color));
                    } else {
                        tagText.setText(tag);
                        tagText.setTextColor(Color.BLACK);
                    }
                }
                break;
            // The returned list replaces all current products rather than adding to them. An empty
            // or missing list hides the grid and shows the add button again.
            case REQUES_PICK_PRODUCT:
                if(resultCode == RESULT_OK) {
                    List<ProductInfo> list = data.getParcelableArrayListExtra("intent.extra.products");
                    productAdapter.clear();

                    productAdapter.addProducts(list);
                    if(list == null || list.size() == 0) {
                        gridView.setVisibility(View.GONE);
                        addProductView.setVisibility(View.VISIBLE);
                    } else {
                        addProductView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_cover:
                hideKeyboard(titleInput);
                showCoverPicker();
                break;
            case R.id.live_tag:
                Intent intent = new Intent(this, TagListActivity.class);
                // Passes the current tags, which may still be null, so the tag screen can start
                // from them.
                intent.putExtra("key_tag", tags);
                startActivityForResult(intent, REQUEST_TAG);
                break;
            // The progress tip shown here is dismissed in handleMsg on failure or on
            // MSG_CREATE_LVB_SUC.
            case R.id.btn_show:
                if (checkInput()) {
                    getProgressTip().show(getString(R.string.progress_create_live));
                    submit();
                }
                break;
            case R.id.live_add_product:
                onAddObj();
                break;
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lvb);
        hideLeftBtn();
        setRightBtnBg(R.drawable.btn_bg_close_selector, new CloseClickListener2(this));
        setTitleText(R.string.start_live);

        // 初始化界面
        initViews();

        CallbackUtil.execute(new ReadyCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is requested again on every resume, so returning to the screen can refresh the
        // location field.
        startLocation();
    }

    @Override
    public void onClickObj(ProductInfo value) {
        showProductMenu(value);
    }

    @Override
    public void onAddObj() {
        // Opens the picker only while fewer than 20 products are chosen, and passes the ids
        // already in the grid to the picker.
        if(productAdapter.getProductCount() < 20) {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for(ProductInfo info : productAdapter.getProducts()) {
                list.add(info.productId);
            }

            ProductListUtil.startPickProducts(this, REQUES_PICK_PRODUCT, list);
        }
    }

    @Override
    public void onRemoveObj(ProductInfo value) {

    }
}
