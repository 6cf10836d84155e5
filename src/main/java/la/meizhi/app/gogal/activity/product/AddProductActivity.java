/*
 * Screen for creating a product or, when launched with an existing product, editing it, putting it
 * on sale, taking it off sale or deleting it. Saving first validates the form into fields, then
 * uploads the grid's pictures one at a time. Each upload result is posted to handleMsg, which
 * records the file name and starts the next index; the add or edit request goes out only after the
 * last picture. Network and upload callbacks do not touch views; they post MSG_* codes that
 * handleMsg turns into toasts, dialog dismissal, chained requests or finish(). When the on-sale
 * button finds unsaved changes, the edit request runs first and its success triggers the on-sale
 * request.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.AddProductReq;
import la.meizhi.app.gogal.proto.product.AddProductRsp;
import la.meizhi.app.gogal.proto.product.ChangeProductStateReq;
import la.meizhi.app.gogal.proto.product.ChangeProductStateRsp;
import la.meizhi.app.gogal.proto.product.DeleteProductReqV2;
import la.meizhi.app.gogal.proto.product.EditProductReqV2;
import la.meizhi.app.gogal.proto.product.EditProductRspV2;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.common.ActionSheetWindow.ActionSheetListener;
import la.meizhi.app.ui.common.ActionSheetWindow.SheetAction;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * 添加/编辑商品
 */
public class AddProductActivity extends BaseActivity implements GetImageListener , GridPlusOpListener<String> , IUpLoadListener{
	
	public static final String INTENT_EXTRA_PIC = "intent.extar.pic";
	/**
	 * Parcelable ProductInfo, read in onCreate whenever the mode is anything other than
	 * TYPE_NEW_PRODUCT.
	 */
	public static final String INTENT_EXTRA_PRODUCT = "intent.extar.product";
	/**
	 * Int extra selecting the mode. A missing value reads as -1, which gets the edit title text
	 * but no on/off-sale button.
	 */
	public static final String INTENT_EXTRA_DOING_TYPE = "intent.extar.doing.type";
	
	/**
	 * In mode 10 the form starts empty and saving sends an add request. Modes 11 and 12 prefill
	 * from the product, send edit requests and show the on-sale or off-sale button respectively.
	 */
	public static final int TYPE_NEW_PRODUCT = 10; //新增商品
	public static final int TYPE_SALE_PRODUCT = 11; // 上架商品
	public static final int TYPE_SOLDOUT_PRODUCT = 12;// 下架商品
	
	private static final String TAG = "AddProductActivity";
	
	private EditText mInputTitle;
	private EditText mInputPrice;
	private EditText mInputMarketPrice;
	private EditText mInputStock;
	private EditText mInputAddress;
	private EditText mInputDesc;
	private GridView mGridView;
	private Button btnDelete;
	private Button btnOperation;
	private TextView mSummeryTextView;
	
	/**
	 * Validated, trimmed form values. checkInput writes them and submit or edit reads them.
	 */
	private String mTitle;
	private String mPrice;
	private String mMarketPrice;
	private int mStock;
	private String mAddress;
	private String mDesc;
	/**
	 * Server-side file names collected in grid order during the upload chain. Every save clears
	 * the list before uploading.
	 */
	private ArrayList<String> mImagesNameList = new ArrayList<String>();
	
	private ImageGridPlusAdapter mImageAdapter;
	private GetImageHelper mGetImageHelper;
	
	public static final String INTENT_EXTRA_PICS = "pics";
	
	/**
	 * Mode read from the intent. It decides the title text, the prefill, the operation button and
	 * whether uploadImgs ends in submit or edit.
	 */
	private int currentDoing;
	
	/**
	 * Set when the on-sale button found unsaved edits, so a successful edit must be followed by
	 * the on-sale request. The title-bar save button resets it to false.
	 */
	private boolean hasOnSale;
	
	/**
	 * Set by getExtraPics when pictures came from saved state, so initData does not add the
	 * product's pictures a second time.
	 */
	private boolean mPicsRestored;
	
	/**
	 * Handler codes. Callbacks post these and handleMsg acts on them.
	 */
	private final static int MSG_UPLOAD_IMAGE = 1; //上传图片
	private final static int MSG_UPLOAD_PIC_ERROR = 2;//图片上传失败
	
	private final static int MSG_ADD_PRODUCT_SUC = 3;//添加商品成功
	private final static int MSG_ADD_PRODUCT_FAIL = 4;//添加商品失败
	
	private final static int MSG_CHANGE_STATE_SUC = 5; //改变商品状态成功 (上 下架)
	private final static int MSG_CHAGE_STATE_FAIL = 6;  //改变商品状态失败
	private final static int MSG_DELETE_SUC = 7; //删除商品成功  
	private final static int MSG_DELETE_FAIL = 8; //删除商品失败
	private final static int MSG_EDIT_PRODUCT_SUC = 9; //修改上架商品成功 
	private final static int MSG_EDIT_PRODUCT_FAIL = 10; //修改上架商品失败
	
	/**
	 * Action ids for the sheet shown when a grid picture is tapped.
	 */
	public static final int ACITON_OP_VIEW = 1;
	public static final int ACTION_OP_DELETE = 2;
	
	/**
	 * Snapshot of the grid taken at save time, so later grid edits cannot shift the upload
	 * sequence. mUploadIndex is the position currently uploading and is echoed back in each
	 * MSG_UPLOAD_IMAGE.
	 */
	private List<String> mLocalImageList = new ArrayList<String>();
	private int mUploadIndex = 0;
	private ProductInfo mProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		setTitleText(R.string.add_product_title);
		
		currentDoing = getIntent().getIntExtra(INTENT_EXTRA_DOING_TYPE, -1);
		// Every mode except new product expects a product extra; initData finishes the screen if
		// it is absent.
		if (currentDoing!= TYPE_NEW_PRODUCT) {  //请求的数据不是新增商品,要带过来商品实例
			mProduct =  getIntent().getParcelableExtra(INTENT_EXTRA_PRODUCT);
		}
		
		mInputTitle = (EditText) findViewById(R.id.input_product_title); 
		mInputPrice = (EditText) findViewById(R.id.input_price);
		mInputMarketPrice = (EditText) findViewById(R.id.input_market_price);
		mInputStock = (EditText) findViewById(R.id.input_stock);
		mInputAddress = (EditText) findViewById(R.id.input_send_address);
		mInputDesc = (EditText) findViewById(R.id.input_desc);
		
		mGridView = (GridView) findViewById(R.id.gridview);
		mSummeryTextView = (TextView) findViewById(R.id.tv_summery);
		
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnOperation = (Button) findViewById(R.id.btn_operation);
		
		btnDelete.setOnClickListener(operationListener);
		btnOperation.setOnClickListener(operationListener);
		
		// Inserts a colored asterisk as the argument of the summary string resource and renders it
		// as HTML.
		mSummeryTextView.setText(Html.fromHtml(getString(R.string.product_summery, "<font color=\"#e74986\">*</font>")));
		
		// Grid holds at most 20 pictures, the same cap onAddObj checks before opening the picker.
		mImageAdapter = new ImageGridPlusAdapter(this, this, 20);
		
		// Must run before initData so that mPicsRestored is already set. Otherwise restored
		// pictures would be doubled by the product's own list.
		ArrayList<String> pics = getExtraPics(savedInstanceState);
		if (pics != null && pics.size() > 0) {
			mImageAdapter.addObjs(pics);
		}
		
		mGridView.setAdapter(mImageAdapter);
        
        mGetImageHelper = new GetImageHelper(this, this, true);
		
		String rightTxt;
		if (currentDoing == TYPE_NEW_PRODUCT) {
			rightTxt = getString(R.string.add_product);
		} else {
			rightTxt = getString(R.string.edit_product);
		}
		setLeftBtnBg(R.drawable.btn_back_selector);
		// Title-bar save is a plain add or edit with no on-sale step afterwards, hence hasOnSale
		// is cleared.
		setRightTextBtn(rightTxt, new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				hasOnSale = false;
				addOrEdit();
			}
			
		});
		
		// Only the on-sale and off-sale modes prefill the form and keep the operation area
		// visible.
		if(currentDoing == TYPE_SALE_PRODUCT || currentDoing == TYPE_SOLDOUT_PRODUCT){
			initData();
		}else{
			findViewById(R.id.view_operation).setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 设置已有数据
	 */
	private void initData() {
		// Without a product there is nothing to edit, so the screen closes.
		if(mProduct != null){
			if(!StringUtils.isNull(mProduct.title)){
				mInputTitle.setText(mProduct.title);
			}
			mInputPrice.setText(mProduct.price);
			mInputMarketPrice.setText(mProduct.marketPrice);
			mInputStock.setText(String.valueOf(mProduct.stock));
			mInputAddress.setText(mProduct.shipped);
			mInputDesc.setText(mProduct.desc);
			// After a state restore the grid already holds the user's current pictures.
			if(mImageAdapter != null && !mPicsRestored){
				mImageAdapter.addObjs(mProduct.pictures);
			}
			
			if(currentDoing == TYPE_SALE_PRODUCT){
				btnOperation.setText(R.string.btn_sale_product);
			}else if(currentDoing == TYPE_SOLDOUT_PRODUCT){
				btnOperation.setText(R.string.btn_soldout_product);
			}else{
				findViewById(R.id.view_operation).setVisibility(View.GONE);
			}
		}else{
			this.finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		if (mGetImageHelper != null) {
			mGetImageHelper.release();
		}
		
		super.onDestroy();
	}
	
	private ArrayList<String> getExtraPics(Bundle bundle) {
		// Prefers the saved grid state, falling back to the launch intent.
		if (bundle != null && bundle.containsKey(INTENT_EXTRA_PICS)) {
			mPicsRestored = true;
			return bundle.getStringArrayList(INTENT_EXTRA_PICS);
		}
		// Returns null when the intent carries no such extra; onCreate checks for that.
		return getIntent().getStringArrayListExtra(INTENT_EXTRA_PICS);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves a copy of the grid's current paths so getExtraPics can restore them after
		// recreation.
		if (mImageAdapter != null) {
			ArrayList<String> pics = new ArrayList<String>();
			pics.addAll(mImageAdapter.getObjList());
			outState.putStringArrayList(INTENT_EXTRA_PICS, pics);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	private OnClickListener operationListener = new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			if(id == R.id.btn_delete){
				//删除商品
				showDeleteCofirm(mProduct);
			}else if(id == R.id.btn_operation){
				// Only unsaved changes need the confirm dialog, whose save button runs the upload
				// and edit chain before going on sale; otherwise the product goes on sale
				// directly.
				if(currentDoing == TYPE_SALE_PRODUCT ){
					hasOnSale = isEdited();
					if(hasOnSale){
						showSaleConfirmWindow(mProduct);
					}else{
						doSale(mProduct);
					}
					
				}else if(currentDoing == TYPE_SOLDOUT_PRODUCT){
					showSoldoutConfirmWindow(mProduct);
				}
			}
		}
		
	};
	
	/**
	 * Checks fields in a fixed order and toasts only the first failure; the stored fields are
	 * updated only when every check passes.
	 */
	private boolean checkInput() {
		boolean ret = false;
		String title = mInputTitle.getEditableText().toString().trim();
		String price = mInputPrice.getEditableText().toString().trim();
		String marketPrice = mInputMarketPrice.getEditableText().toString().trim();
		String stock = mInputStock.getEditableText().toString().trim();
		String address = mInputAddress.getEditableText().toString().trim();
		String desc = mInputDesc.getEditableText().toString().trim();
		
		if (StringUtils.isNull(title)) {
			getToastTip().showToast(R.string.err_product_title_empty);
		} else if (StringUtils.isNull(price) || StringUtils.parseFloat(price) <= 0) {
			getToastTip().showToast(R.string.err_product_price_empty);
		} else if(StringUtils.parseFloat(price) > 500000f)  {
			getToastTip().showToast(R.string.err_product_price_max);
		} else if (StringUtils.parseFloat(price) < 0.01f) {
			getToastTip().showToast(R.string.err_product_price_min);
		} else if(!StringUtils.isNull(marketPrice) && StringUtils.parseFloat(marketPrice) > 500000f) {
			getToastTip().showToast(R.string.err_product_market_price_max);
		} else if(StringUtils.isNull(stock) || StringUtils.parseInt(stock) <= 0) {
			getToastTip().showToast(R.string.err_product_stock_empty);
		} else if(StringUtils.parseFloat(stock) >= 50000f) {
			getToastTip().showToast(R.string.err_product_stock_max);
		} else if (StringUtils.isNull(address)) {
			getToastTip().showToast(R.string.err_product_address_empty);
		} else if (mImageAdapter.getObjCount() == 0) {
			getToastTip().showToast(R.string.err_product_pics_empty);
		} else {
			mTitle = title;
			mPrice = price;
			if(!StringUtils.isNull(marketPrice)){
				mMarketPrice = marketPrice;
			}else{
				// An empty market price is sent as "0".
				mMarketPrice = "0";
			}
			
			mStock = Integer.parseInt(stock);
			mAddress = address;
			mDesc = desc;
			
			ret = true;
		}
	
		return ret;
	}
	
	/**
	 * Compares trimmed inputs field by field with the loaded product and returns true at the first
	 * difference. Returns false when there is no product.
	 */
	private boolean isEdited(){
		if(mProduct != null){
			if(!mProduct.title.equals(mInputTitle.getEditableText().toString().trim())){
				return true;
			}else if(!mProduct.price.equals(mInputPrice.getEditableText().toString().trim())){
				return true;
			}else if(!mProduct.marketPrice.equals(mInputMarketPrice.getEditableText().toString().trim())){
				return true;
			}else if(!String.valueOf(mProduct.stock).equals(mInputStock.getEditableText().toString().trim())){
				return true;
			}else{
				String tAddress = mInputAddress.getEditableText().toString().trim();
				// An empty address is compared as "" against the product's shipped value.
				if(StringUtils.isNull(tAddress)){
					tAddress = "";
				}
				
				if(!tAddress.equals(mProduct.shipped)){
					return true;
				}else if(!mProduct.desc.equals(mInputDesc.getEditableText().toString().trim())){ //比较描述
					return true;
				}else{
					// Pictures count as changed on a different count or on any index mismatch, so
					// reordering the same pictures also counts as an edit.
					if(mProduct.pictures.size() != mImageAdapter.getObjCount()){ //比较图片
						return true;
					}else{
						for(int i=0;i<mProduct.pictures.size();i++){
							if(!mProduct.pictures.get(i).equals(mImageAdapter.getObjList().get(i))){
								return true;
							}
						}
					}
					
				}
			}
		}
		return false;
	}
	
	private void submit() {
		// Sends the fields from the last successful checkInput and the uploaded file names in grid
		// order.
		AddProductReq req = new AddProductReq();
		req.title = mTitle;
		req.marketPrice = mMarketPrice;
		req.price = mPrice;
		req.stock = mStock;
		req.desc = mDesc;
		req.shipped = mAddress;
		req.pictures = new ArrayList<String>();
		req.pictures.addAll(mImagesNameList);
		
		// Callbacks only post handler codes; the toasts and finish() happen in handleMsg.
		CmdConnector.sendRequest(CmdCommand.CMD_ADD_PRODUCT, req, AddProductRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().sendEmptyMessage(MSG_ADD_PRODUCT_SUC);
			}
			
			@Override
			public void onError(int error, String msg) {
				getHandler().sendEmptyMessage(MSG_ADD_PRODUCT_FAIL);
			}
			
		});
	}
	
	private void edit(){
		// Same payload as submit plus the existing productId, sent as an edit.
		EditProductReqV2 req = new EditProductReqV2();
		req.productId = mProduct.productId;
		req.title = mTitle;
		req.marketPrice = mMarketPrice;
		req.price = mPrice;
		req.stock = mStock;
		req.desc = mDesc;
		req.shipped = mAddress;
		req.pictures = new ArrayList<String>();
		req.pictures.addAll(mImagesNameList);
		
		CmdConnector.sendRequest(CmdCommand.CMD_EDIT_PRODUCT_V2, req, EditProductRspV2.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				EditProductRspV2 v = (EditProductRspV2)data;
				getHandler().sendEmptyMessage(MSG_EDIT_PRODUCT_SUC);
			}
			
			@Override
			public void onError(int error, String msg) {
				Log.e(TAG, "编辑商品失败:"+msg);
				getHandler().sendEmptyMessage(MSG_EDIT_PRODUCT_FAIL);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult(request, result, intent);
		
		if (mGetImageHelper != null) {
			mGetImageHelper.onActivityResult(request, result, intent);
		}
	}
	
	
	@Override
	public void onGetImage(String imgPath) {
		if (mImageAdapter != null) {
			mImageAdapter.addObj(imgPath);
		}
	}
	
	@Override
	public void onGetImages(List<String> imgs) {
		if (mImageAdapter != null) {
			mImageAdapter.addObjs(imgs);
		}
	}
	

	@Override
	public void onAddObj() {
		// Passes the current count and the cap so the picker can limit how many more may be
		// chosen.
		if (mImageAdapter.getObjCount() < 20) {
			mGetImageHelper.showImageSheet(mImageAdapter.getObjCount(), 20);
		}
	}
	
	@Override
	public void onRemoveObj(String obj) {
	}
	
	@Override
	public void onClickObj(String obj) {
		showImageOpList(obj);
	}
	
	private void showImageOpList(final String pic) {
		List<SheetAction> actions = new ArrayList<SheetAction>();
		
		actions.add(new SheetAction(ACITON_OP_VIEW, getString(R.string.op_preview_product_img)));
		actions.add(new SheetAction(ACTION_OP_DELETE, getString(R.string.op_delete_img)));

		ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetListener() {
			@Override
			public void onClick(int action) {
				switch (action) {
				case ACITON_OP_VIEW:
					String tUrl = pic;
					// Local paths get a file scheme for the previewer, while remote URLs pass
					// through unchanged.
					if(!pic.startsWith("http")){
						tUrl = "file://"+pic;
					}
					ActivityHelper.previewPic(AddProductActivity.this, tUrl);
					overridePendingTransition(R.anim.fade_in, 0);
					break;
				case ACTION_OP_DELETE:
					// Removes the picture from the grid only; the server learns of it on the next
					// save through the picture list.
					mImageAdapter.removeObj(pic);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onCancel() {
			}
		});
		
		window.showFromBottom();
	}
	
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_UPLOAD_IMAGE:
			Log.v(TAG, "data: " + msg.obj);
			// Stores the uploaded name, then advances to the next index. The chain is strictly
			// sequential, so names stay in grid order.
			mImagesNameList.add(msg.obj.toString());
			int index = msg.arg1;
			uploadImgs(index + 1);
			break;
		case MSG_ADD_PRODUCT_SUC:
			getToastTip().showToast(R.string.err_add_product_suc);
			finish();
			break;
		case MSG_ADD_PRODUCT_FAIL:
			getToastTip().showToast(R.string.err_add_product_fail);
			break;
		case MSG_UPLOAD_PIC_ERROR:
			// On an upload failure the chain stops; the dialog closes and the save button is
			// re-enabled so the user can retry from the first picture.
			getProgressTip().dismissLoadingDialog();
			setRightTextBtnEnable(true);
			getToastTip().showToast(R.string.error_picture_upload_error);
			break;
		case MSG_DELETE_SUC:
			getProgressTip().dismissLoadingDialog();
			getToastTip().showToast(R.string.msg_delete_suc);
			finish();
			break;
		case MSG_DELETE_FAIL:
			getProgressTip().dismissLoadingDialog();
			getToastTip().showToast(R.string.msg_delete_fail);
			break;
		case MSG_CHANGE_STATE_SUC:
			getProgressTip().dismissLoadingDialog();
			// arg1 carries the op sent by changeProductState: 1 for on sale, 2 for off sale.
			if (msg.arg1 == 1) {
				getToastTip().showToast(R.string.msg_on_sale_suc);
			} else if (msg.arg1 == 2) {
				getToastTip().showToast(R.string.msg_on_soldout_suc);
			}
			finish();
			break;
		case MSG_CHAGE_STATE_FAIL:
			getProgressTip().dismissLoadingDialog();
			if (msg.arg1 == 1) {
				getToastTip().showToast(R.string.msg_on_sale_fail);
			} else if (msg.arg1 == 2) {
				getToastTip().showToast(R.string.msg_on_soldout_fail);
			}
			break;
		case MSG_EDIT_PRODUCT_SUC:
			// In the edit-then-sell path the edit's success starts the on-sale request, and that
			// request's result closes the screen.
			if(hasOnSale){  //说明要先修改,再上架
				doSale(mProduct);
			}else{
				getToastTip().showToast(R.string.msg_on_edit_suc);
				finish();
			}
			break;
		case MSG_EDIT_PRODUCT_FAIL:
			getToastTip().showToast(R.string.msg_on_edit_fail);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Entry point for every save: validate, snapshot the grid, reset collected names and start
	 * uploading at index 0.
	 */
	private void addOrEdit() {
		
		if (checkInput()) {
			mLocalImageList.clear();
			mLocalImageList.addAll(mImageAdapter.getObjList());
			mImagesNameList.clear();
			mUploadIndex = 0;
			// The dialog starts at "1 of N" and uploadImgs updates it for each picture.
			getProgressTip().showLoadingDialog(getString(R.string.more_imgs_upload, mUploadIndex + 1, mLocalImageList.size()));
			uploadImgs(mUploadIndex);
		}
	}
	
	/**
	 * Handles one position per call. With 3 pictures, calls 0, 1 and 2 upload; call 3 satisfies
	 * 3+1 > 3 and sends the request.
	 */
	private void uploadImgs(int index) {
		int imgCount = mLocalImageList.size();
		if (index+1 > imgCount) {
			getProgressTip().dismissLoadingDialog();
			// New products are added; every other mode edits the existing product.
			if(currentDoing == TYPE_NEW_PRODUCT){
				submit();
			}else{
				edit();
			}
			
		} else {
			getProgressTip().updateLoadingDialogMessage(getString(R.string.more_imgs_upload, index + 1, imgCount));
			Log.v(TAG, "img: " + mLocalImageList.get(index));
			mUploadIndex = index;
			String tUrl = mLocalImageList.get(index);
			// Pictures already on the server are not uploaded again; the last path segment is
			// taken as the file name, so a URL ending in /b.jpg yields b.jpg. The success callback
			// is then called directly, continuing the chain.
			if(tUrl.startsWith("http://")||tUrl.startsWith("https://")){//已经存在的,直接给文件名字就可以了
				String[] tArray = tUrl.split("/");
				onUpLoadSuccess(tArray[tArray.length-1]);
			}else{
				// Local files are uploaded with this activity as the listener; the result returns
				// through onUpLoadSuccess or onUploadFailed.
				FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_PRODUCT, this);
			}
			
		}
	}
	@Override
	public void onUpLoadSuccess(String fileName) {
		Message msg = new Message();
		msg.what = MSG_UPLOAD_IMAGE;
		// Tags the result with the index being uploaded so handleMsg knows which position to
		// continue from.
		msg.arg1 = mUploadIndex;
		msg.obj = fileName;
		getHandler().sendMessage(msg);
	}

	@Override
	public void onUploadProgress(double percent) {
		
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		// Any upload failure ends the chain.
		getHandler().sendEmptyMessage(MSG_UPLOAD_PIC_ERROR);
	}


	/**
	 * 商品上架
	 * @param entity
	 */
	private void doSale(ProductInfo entity){
		// Op 1 puts the product on sale; the loading dialog is dismissed in handleMsg whatever the
		// result.
		getProgressTip().showLoadingDialog(getString(R.string.progress_op_text));
		changeProductState(entity.productId, 1);
	}
	
	/**
	 * 上架商品确认框
	 * @param entity
	 */
	private void showSaleConfirmWindow(final ProductInfo entity) {
		TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
		window.setMessage(R.string.product_sale_message);
		// Confirming saves the edits first. hasOnSale is already true, so the edit's success then
		// triggers the on-sale request.
		window.setLeftBtn(R.string.add_product, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				addOrEdit();
			}
			
		});
		window.setRightBtnText(R.string.cancel, new OnClickListener(){

			@Override
			public void onClick(View arg0) {

			}
			
		});
		window.show();
	}
	
	/**
	 * 商品下架确认对话框
	 * @param entity
	 */
	private void showSoldoutConfirmWindow(final ProductInfo entity) {
		TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
		window.setMessage(R.string.product_soldout_message);
		window.setLeftBtn(R.string.ok, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Op 2 takes the product off sale.
				changeProductState(entity.productId, 2);
			}
			
		});
		window.setRightBtnText(R.string.cancel, new OnClickListener(){

			@Override
			public void onClick(View arg0) {

			}
			
		});
		window.show();
	}
	
	/**
	 * 删除商品确认对话框
	 * 
	 * @param product
	 */
	private void showDeleteCofirm(final ProductInfo product) {
		TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
		window.setMessage(R.string.product_delete_message);
		window.setLeftBtn(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteProduct(product.productId);
			}
		});
		
		window.setRightBtnText(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		window.show();
	}
	
	private void deleteProduct(long productId) {
		DeleteProductReqV2 req = new DeleteProductReqV2();
		req.productId = productId;
		
		CmdConnector.sendRequest(CmdCommand.CMD_DELETE_PROGRAM_V2, req, BaseResponse.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().sendEmptyMessage(MSG_DELETE_SUC);
			}
			
			@Override
			public void onError(int error, String msg) {
				// The error code rides in arg1, but handleMsg only shows a generic failure toast.
				getHandler().obtainMessage(MSG_DELETE_FAIL, error, 0).sendToTarget();
			}
		});
	}
	
	/**
	 * 上架/下架
	 * @param productId
	 * @param op
	 */
	private void changeProductState(int productId, final int op) {
		// Shared by on-sale and off-sale. The op is echoed in arg1 of both result messages so
		// handleMsg can choose the matching toast.
		ChangeProductStateReq req = new ChangeProductStateReq();
		req.op = op;
		req.productId = productId;
		
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_PRODUCT_STATE, req, ChangeProductStateRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().obtainMessage(MSG_CHANGE_STATE_SUC, op, 0).sendToTarget();
			}
			
			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_CHAGE_STATE_FAIL, op, error).sendToTarget();
			}
		});
	}
}
