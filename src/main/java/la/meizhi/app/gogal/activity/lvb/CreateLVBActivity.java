/*
 * A screen for setting up a live broadcast: the user picks a cover (camera or album, then the
 * system crop screen), tags from TagListActivity, up to 20 products, and a title and location.
 * Every picker runs through startActivityForResult and comes back in onActivityResult, which
 * updates imagePath, hasCover, tags or the product grid. The show button checks the input, shows a
 * progress tip and calls submit: it uploads the cover if one is set, otherwise it goes straight to
 * chat-room creation, and createProgram posts the request built from the shared fields. Async
 * callbacks get this activity; handleMsg acts on the MSG_ codes and either opens LvbActivity or
 * dismisses the progress tip with a toast.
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
 * 创建直播间界面
 */
public class CreateLVBActivity extends BaseActivity implements View.OnClickListener, ProductItemListener<ProductInfo> {
    /**
     * 从相机选取图片
     */
    private static final int REQUEST_IMAGE_CAMERA = 1;
    /**
     *  从相册选取图片
     */
    private static final int REQUEST_IMAGE_ALBUM = 2;
    /**
     * 从相机或相册选取图片后进行结果剪裁
     */
    private static final int REQUEST_CROP = 3;
    /**
     * The public request codes share one onActivityResult switch with the private codes 1 to 3, so
     * every code must be distinct.
     */
    public static final int REQUEST_TAG = 4;

    public static final int REQUES_PICK_PRODUCT = 6;

    /**
     * Message codes handled in handleMsg. MSG_CREATE_CHATROOM_SUC (3) has no case there, so it
     * reaches default.
     */
    public static final int MSG_UPLOAD_COVER_OK = 1;
    public static final int MSG_UPLOAD_COVER_ERR = 2;
    public static final int MSG_CREATE_CHATROOM_SUC = 3;
    public static final int MSG_CREATE_CHATROOM_ERR = 4;
    public static final int MSG_CREATE_LVB_SUC = 5;
    public static final int MSG_CREATE_LVB_ERR = 6;
    public static final int MSG_LBS_SUC = 7;

    /**
     * The cover URL taken from the upload success message. It goes into the request only when
     * hasCover is true.
     */
    private String coverPic = ""; // 封面图

	private ImageView coverImage; // 封面图ImageView
	
	public static final String KEY_PROGRAM = "key_program";
	
	/**
	 * Set to true only in the REQUEST_CROP branch with RESULT_OK, whether or not the bitmap
	 * decodes.
	 */
	private boolean hasCover; // 用户是否设置直播封面图
	
	/**
	 * Local file of the current cover candidate. The camera path, the album path or the crop
	 * output replaces it.
	 */
	String imagePath;
	/**
	 * The path in use before the latest pick. It is restored when the camera or the crop is
	 * cancelled, so a failed attempt keeps the earlier cover.
	 */
	private String prevImagePath;

	private EditText titleInput; // 标题输入框
    private String titleText;
    /**
     * Stays null until the tag screen returns, and validateInput rejects null or empty.
     */
    private String[] tags; // 标签列表
    private EditText locationInput;

	private TextView tagView; // 标签视图
    private TextView showButton; // 直播按钮
    TextView addProductView; //添加单品视图

	GridView productGrid;
    ProductGridAdapter productAdapter;
	/**
	 * Group id that createProgram and openLiveRoom read. It is package-visible and is not assigned
	 * inside this class.
	 */
	String groupId;
	
	private Bitmap loadBitmap(Uri uri) {
		return ImageUtils.decodeUri(this, uri);
	}
	
	/**
	 * 剪裁图片.
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri) {
        // Asks the system crop activity for a 176:100 frame. With return-data false the result
        // comes back as a data URI in the REQUEST_CROP branch, not as a bitmap extra. If no app
        // handles the action, the exception is swallowed and hasCover stays as it was.
        try {
		    Intent intent = new Intent("com.android.camera.action.CROP");
		    intent.setDataAndType(uri, "image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 176);
		    intent.putExtra("aspectY", 100);
		    intent.putExtra("return-data", false);
		    intent.putExtra("scale", false);
		    intent.putExtra("noFaceDetection", false);
		    startActivityForResult(intent, REQUEST_CROP);
        }catch(ActivityNotFoundException e){
        }
	}

    /**
     * Item ids 1 (preview) and 2 (delete) are what ProductMenuListener receives for this product.
     */
    private void showProductMenu(final ProductInfo entity) {
        List<MenuItem> menu = new ArrayList<>();
        menu.add(new MenuItem(1, getString(R.string.op_preview_product)));
        menu.add(new MenuItem(2, getString(R.string.op_delete_img)));
        new ActionSheet(this, menu, new ProductMenuListener(this, entity)).show();
    }

    /**
     * Sets the IM current group before LvbActivity starts, and passes the push URL, creator=true
     * and the program. finish() then removes this screen, with the slide-down animation from the
     * finish override.
     */
    private void openLiveRoom(CreateProgramRsp rsp) {
        ImClient.getInstance().setCurrentGroup(groupId);
        Intent tent = new Intent(this, LvbActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("push_url", rsp.pushUrl);
        bundle.putBoolean("creator", true);
        bundle.putParcelable("program", rsp.programInfo);
        tent.putExtras(bundle);
        startActivity(tent);
        finish();
    }

	/**
	 * Also copies the title into titleText, which createProgram later sends, so this must run
	 * before submit. Only the first failed check shows a toast: title first, then tags.
	 */
	private boolean validateInput() {
        boolean ret = false;
        titleText = titleInput.getText().toString();
        if(titleText == null || StringUtils.isEmpty(titleText)) {
            getToastTip().show(R.string.no_title);
        } else if(tags == null || tags.length == 0) {
            getToastTip().show(R.string.no_tags);
        } else {
            ret = true;
        }
        return ret;
	}

    /**
     * Joins nation, province, city and district with single spaces. If there is no fix yet, the
     * field is left as it is, and MSG_LBS_SUC calls this again when a location arrives.
     */
    private void fillLocation() {
        TencentLocation loc = LocationHelper.getLocation();
        if(loc != null) {
            String txt = loc.getNation()+ " "+loc.getProvince()+" "+loc.getCity()+" "+loc.getDistrict();
            locationInput.setText(txt);
        }
    }

	private void initViews() {
		coverImage = (ImageView) findViewById(R.id.live_cover);
		coverImage.setOnClickListener(this);

        titleInput = (EditText) findViewById(R.id.live_title);
        titleInput.setOnClickListener(this);

        locationInput = (EditText) findViewById(R.id.live_location);
        fillLocation();

		tagView = (TextView) findViewById(R.id.live_tag);
		tagView.setOnClickListener(this);

        addProductView = (TextView) findViewById(R.id.live_add_product);
        addProductView.setOnClickListener(this);

        productGrid = (GridView) findViewById(R.id.gridview);
        // The 20 here matches the limit in onAddObj.
        productAdapter = new ProductGridAdapter(this, this, 20);
        productGrid.setAdapter(productAdapter);

        showButton = (TextView) findViewById(R.id.btn_show);
        showButton.setOnClickListener(this);
	}
	
	/**
	 * An upload happens only when a cover was set and a photo path exists. Its success message stores coverPic and
	 * then creates the chat room, so the cover URL is known before the program request is built.
	 */
	private void submit() {
		if(hasCover && imagePath != null && !imagePath.isEmpty()) {
            uploadCover();
        } else {
            // With no usable cover file, the upload step is skipped and coverPic stays as it was.
            createChatRoom();
        }
	}

    private void createChatRoom() {
        ImClient.getInstance().createChatRoom(null, new ChatRoomCreateCallback(this));
    }


    /**
     * The request takes its location from the editable text field, so any text the user typed wins
     * over the looked-up address. Latitude and longitude come straight from LocationHelper.
     */
    final void createProgram() {
        CreateProgramReq req = new CreateProgramReq();
        req.programType = 1;
        req.groupId = groupId;
        req.latitude = LocationHelper.getLatitude();
        req.longitude = LocationHelper.getLongitude();
        if(hasCover) {
            req.coverPic = coverPic;
        }
        req.title = titleText;
        req.tags = tags;
        req.location = locationInput.getEditableText().toString();
        int prodCount = productAdapter.getProductCount();
        // refProducts stays unset when there are no products. Otherwise the ids are copied in
        // adapter order, for example 3 products give long[3].
        if(prodCount > 0) {
            req.refProducts = new long[prodCount];
            List<ProductInfo> list = productAdapter.getProducts();
            for (int i=0; i<prodCount; i++) {
                ProductInfo info = list.get(i);
                req.refProducts[i] = info.productId;
            }
        }
        // The response goes to CreateProgramCallback2. handleMsg expects MSG_CREATE_LVB_SUC to
        // carry the CreateProgramRsp in msg.obj.
        ApiClient.post(ApiCommand.CREATE_PROGRAM, req, CreateProgramRsp.class, new CreateProgramCallback2(this));
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_lvb);

        hideLeftBtn();
        setRightBtnBg(R.drawable.btn_bg_close_selector, new CloseClickListener(this));
        setTitleText(R.string.start_live);
        initViews();

        // Registered after initViews, so the views exist by the time the callback can run.
        ActivityReadyCallback callback = new ActivityReadyCallback(this);
        CallbackUtil.register(callback);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.live_cover:
                // Hides the keyboard first so it doesn't cover the bottom sheet.
                hideKeyboard(titleInput);
				showCoverOptions();
				break;
			case R.id.live_tag:
                Intent intent = new Intent(CreateLVBActivity.this, TagListActivity.class);
                // Passes the current tags, which may still be null, to the tag screen.
                intent.putExtra("key_tag", tags);
                CreateLVBActivity.this.startActivityForResult(intent, REQUEST_TAG);
				break;
            case R.id.btn_show:
                if(validateInput()) {
                    // Every error case in handleMsg dismisses this tip, and so does the success
                    // case before opening the room.
                    getProgressTip().show(getString(R.string.progress_create_live));
                    submit();
                }
                break;
            case R.id.live_add_product:
                onAddObj();
                break;
        }
	}

	/**
	 * Item 1 is take photo and item 2 is choose from album. CoverMenuListener receives the chosen
	 * id, and the sheet slides in from the bottom.
	 */
	private void showCoverOptions() {
        List<MenuItem> menu = new ArrayList<>();
        menu.add(new MenuItem(1, getString(R.string.take_photo)));
        menu.add(new MenuItem(2, getString(R.string.select_photo)));
        CoverMenuListener listener = new CoverMenuListener(this);
        ActionSheet sheet = new ActionSheet(this, menu, listener);
        sheet.setEnterAnim(R.anim.push_up_bottom);
        sheet.setExitAnim(R.anim.push_down_bottom);
        sheet.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    /**
     * On success, handleMsg turns msg.obj into coverPic and then goes on to createChatRoom.
     */
    private void uploadCover() {
        ImageLoader2.upload(ImageType.Image, imagePath, 3, new ImageUploadCallback(this));
    }

    final void openAlbum() {
        try {
            startActivityForResult(new Intent(this, ImageAlbumActivity.class), REQUEST_IMAGE_ALBUM);
        } catch(ActivityNotFoundException ex) {
            AppLog.w("CreateLVBActivity", "", ex);
        }
    }
	
	@Override
    public void finish() { 
        super.finish(); 
        overridePendingTransition(R.anim.activity_no_anima, R.anim.activity_push_down_out);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		AppLog.d("CreateLVBActivity", "return:" + requestCode + " " + resultCode);
		switch (requestCode) {
			case REQUEST_IMAGE_CAMERA:
				if(resultCode == RESULT_OK) {
					// takePhoto set imagePath before launching the camera, and the photo was
					// written there.
					if (imagePath == null || imagePath.length() == 0) { 
						AppLog.w("CreateLVBActivity", "usericonPath is null."); 
						break; 
					}
					// Registers the new photo with the media scanner before cropping.
					ImageUtil.scanImages(this, new String[]{imagePath});
					AppLog.w("CreateLVBActivity", "拍摄的照片： " + imagePath);
					cropImage(Uri.fromFile(new File(imagePath)));
				} else {
					imagePath = prevImagePath;
					AppLog.w("CreateLVBActivity", "拍照出错了");
				}
				break;
			case REQUEST_IMAGE_ALBUM:
				if (resultCode == RESULT_OK) {
                    String path = returnedIntent.getStringExtra("pick_result");
                    AppLog.w("CreateLVBActivity", "选择的照片： " + path);
					if(path == null){
						AppLog.w("CreateLVBActivity", "选择照片出错了, path is null"); 
						break;
					}
					// The current path is saved first so a cancelled crop can bring it back.
					prevImagePath = imagePath;
					imagePath = path;
					cropImage(Uri.parse("file://" + path));
				} else {
					AppLog.w("CreateLVBActivity", "选择照片出错了");
				}
				break;
			case REQUEST_CROP:
				if (resultCode == RESULT_OK) {
					// Uses the crop output URI when one comes back. Otherwise imagePath stays on
					// the photo chosen before, not cropped.
					String path = returnedIntent == null ? null : returnedIntent.getData() == null ? null : ImageUtil.getImagePath(this, returnedIntent.getData());
					if(path != null) {
						imagePath = path;
					}
					
					Bitmap bitmap = loadBitmap(Uri.parse("file://" + imagePath));
					
					hasCover = true;
					if (bitmap != null) {
						coverImage.setImageBitmap(bitmap);
					}
				} else {
					imagePath = prevImagePath;
				}
				break;
			case REQUEST_TAG:
				if(resultCode == RESULT_OK) {
                    ArrayList tagList = returnedIntent.getStringArrayListExtra("key_tag");
                    // Builds a trailing-space display string, for example ["a","b"] gives "a b ".
                    // An empty list gives "", which brings back the placeholder text and colour.
                    tags = new String[tagList.size()];
					String str = "";
					for (int i=0; i<tagList.size(); i++) {
						str += (String)tagList.get(i) + " ";
                        tags[i] = (String)tagList.get(i);
					}
					if (StringUtils.isEmpty(str)) {
						tagView.setText(R.string.live_tag);
						tagView.setTextColor(getResources().getColorStateList(R.color.btn_lvb_color));
					} else {
						tagView.setText(str);
						tagView.setTextColor(Color.BLACK);
					}
				}
				break;
            case REQUES_PICK_PRODUCT:
                if(resultCode == RESULT_OK) {
                    List<ProductInfo> pickedList = returnedIntent.getParcelableArrayListExtra("intent.extra.products");
                    // The picker's list replaces the old products completely. The grid is visible
                    // only when the list has items, otherwise the add view shows.
                    productAdapter.clearProducts();
                    productAdapter.setProducts(pickedList);
                    if(pickedList == null || pickedList.size() == 0){
                        productGrid.setVisibility(View.GONE);
                        addProductView.setVisibility(View.VISIBLE);
                    } else {
                        addProductView.setVisibility(View.GONE);
                        productGrid.setVisibility(View.VISIBLE);
                    }
                }
                break;
		}
	}

    @Override
    public void onAddObj() {
        // At 20 products nothing happens. Below that, the ids already chosen are passed to the
        // picker.
        if(productAdapter.getProductCount() < 20) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (ProductInfo info : productAdapter.getProducts()) {
                ids.add(info.productId);
            }
            ProductListUtil.pickProducts(this, REQUES_PICK_PRODUCT, ids);
        }
    }

    @Override
    public void onRemoveObj(ProductInfo uploadInfo) {

    }

    @Override
    public void onClickObj(ProductInfo uploadInfo) {
        showProductMenu(uploadInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the location is asked for again each time the screen returns.
        registerLocationListener();
    }

    private void registerLocationListener() {
        LocationHelper.setCallback(new LocationCallback2(this));
        LocationHelper.requestLocation(getApplication());
    }

	public void takePhoto(String actionTrack) {
		// The old path is kept for the cancel case before a new file path is made.
		prevImagePath = imagePath;
		imagePath = FileUtil.createImagePath();
		// A null path leaves imagePath null and only writes a log entry, with no message shown to
		// the user.
		if(imagePath != null){
			Uri uri = Uri.fromFile(new File(imagePath)); 
			Intent intent = ImageUtil.buildCameraIntent(this, uri); 
			if(intent != null){
				try {
					startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
				} catch(ActivityNotFoundException ex) {
					AppLog.w("CreateLVBActivity", "", ex);
				}
			} else { 
				getToastTip().show(R.string.error_no_camera); 
			}
		} else { 
			AppLog.e("CreateLVBActivity", "take picure:imgPath is null.maybe sdcard not exist."); 
		} 
	}

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_COVER_OK:
                // Storing the URL before createChatRoom makes sure createProgram sees it later.
                coverPic = msg.obj.toString();
                createChatRoom();
                break;
            case MSG_UPLOAD_COVER_ERR:
                getProgressTip().dismiss();
                getToastTip().show("图片上传失败，请重试");
                break;
            case MSG_CREATE_CHATROOM_ERR:
                getProgressTip().dismiss();
                // Resets the chat-room manager so the next attempt starts from a clean state.
                ImChatRoomManager.getInstance().reset();
                getToastTip().show("创建直播失败，请重试");
                break;
            case MSG_CREATE_LVB_SUC:
                getProgressTip().dismiss();
                openLiveRoom((CreateProgramRsp) msg.obj);
                break;
            case MSG_CREATE_LVB_ERR:
                getProgressTip().dismiss();
                getToastTip().show("创建直播失败，请重试");
                break;
            case MSG_LBS_SUC:
                fillLocation();
                break;
            default:
                break;
        }
    }
}
