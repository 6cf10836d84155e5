/*
 * Lets the user put the product passed in the "product" extra up for resale, or edit or withdraw
 * it when it is already resold; the mode comes from agentPid and isAgent. Both the confirm button
 * and the edit button capture the form into fields and start addOrEdit. addOrEdit validates, then
 * walks the grid's images one at a time through uploadImgs, with each result posted back to
 * handleMsg. When the last image is done, an add or edit request is sent, and its outcome is again
 * handled in handleMsg. The price slider starts a MyThread, which posts message 100 back to
 * handleMsg to refresh the earning and retail fields.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.HideSoftInput;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;
import la.meizhi.app.gogal.activity.market.v2.ProductDetailV2Activity;
import la.meizhi.app.gogal.activity.product.GetImageHelper;
import la.meizhi.app.gogal.activity.product.GetImageListener;
import la.meizhi.app.gogal.activity.product.ImageGridPlusAdapter;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.distrib.AddProductReq;
import la.meizhi.app.gogal.proto.distrib.AddProductRsp;
import la.meizhi.app.gogal.proto.product.DeleteProductReqV2;
import la.meizhi.app.gogal.proto.product.EditProductReqV2;
import la.meizhi.app.gogal.proto.product.EditProductRspV2;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.ValidateHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * Acts as its own image-grid, picker and upload listener, so grid clicks, picked images and upload
 * results all land in this activity's callbacks.
 */
public class DistributionActivity extends BaseActivity implements  GridPlusOpListener<String> , GetImageListener, IUpLoadListener {

    public static final int TYPE_NEW_PRODUCT = 10;
    /**
     * Its value is compared with the three constants below when the success hint is answered, to
     * choose where to go next.
     */
    public static final String INTENT_EXTRA_FROM_WHERE = "intent.extra.from.where";  //点击“分销”和“编辑”分别从哪个页面进入
    public static final String INTENT_EXTRA_SELECT_PRODUCT = "intent.extra.select.product";
    public static final String INTENT_EXTRA_GOODS ="intent.extra.goods";
    public static final String INTENT_EXTRA_MY_STAR_SHOP = "intent.extra.my.star.shop";

    /**
     * Message codes for handleMsg; the slider's message uses the bare code 100, which is not named
     * here.
     */
    private static final int MSG_UPLOAD_IMAGE = 3;
    private static final int MSG_EDIT_PRODUCT_SUC = 7;
    private static final int MSG_EDIT_PRODUCT_FAIL = 8;
    private static final int SUBLIT_SUCCESS = 1;
    private static final int SUBLIT_FAIL = 2;
    private static final int MSG_UPLOAD_PIC_ERROR = 4;
    private static final int MSG_DELETE_SUC = 5;
    private static final int MSG_DELETE_FAIL = 6;

    private EditText mRetailPrice;  //零售价
    private EditText mEarn;         //赚取
    private EditText mAddress;      //详细地址
    private EditText mDescribe;     //简述
    private EditText mEditTitle;
    private TextView mCurrency;
    private SeekBar mAdjust;
    private TextView mBasePrice;
    private TextView mMaxPrice;
    private EditText mStore;
    private TextView mDistribOk;

    private ImageGridPlusAdapter mImageAdapter;     //图片的适配器
    private NoScrollGridView mHorizontalListView;

    private GetImageHelper mGetImageHelper;                      //图片选取

    /**
     * Server-side names of the images in grid order, appended one by one by the upload chain and
     * sent with the add or edit request.
     */
    private ArrayList<String> mImagesNameList = new ArrayList<String>();
    /**
     * Copy of the grid's entries taken at submit, so the chain walks a fixed list.
     */
    private List<String> mLocalImageList = new ArrayList<String>();
    /**
     * Index in mLocalImageList of the image in flight; it comes back in arg1 of MSG_UPLOAD_IMAGE.
     */
    private int mUploadIndex = 0;

    private ProductInfo productInfo;  //从“商品详情”页面传过来的信息，用来获取相关参数，达到本地赋值的效果
    /**
     * Product returned by a successful add, stored on SUBLIT_SUCCESS.
     */
    ProductInfo successProduct;

    /**
     * Current user's id, passed to the product list screen from the success hint.
     */
    long userId;

    /**
     * Reused by onEntry for the product list screen.
     */
    private Intent intent;
    /**
     * Set to empty rather than left null in onCreate, so the equals calls in the hint listener
     * cannot throw.
     */
    private String fromWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        setTitleColor(R.color.order_more_title_bgc);

        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_distribut));

        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns result code 666 to the caller.
                setResult(666);
                finish();
            }
        });

        //获取点击“分销”和“编辑”的来源
        fromWhere = getIntent().getStringExtra(INTENT_EXTRA_FROM_WHERE);
        if (ValidateHelper.isEmptyString(fromWhere)){
            fromWhere = "";
        }

        // Later steps read the product without a null check, so this extra is required.
        productInfo = getIntent().getParcelableExtra("product");

        //未代售时显示分销标题，已代售时显示编辑
        if (productInfo.agentPid <= 0 && productInfo.isAgent != 1){
            setTitleText(getString(R.string.distribution_office));
        }else {
            setTitleText("编辑商品");
            // Only edit mode gets this right button; it runs the same upload chain as
            // distributing, which then ends in an edit request.
            setRightTextBtn(R.string.btn_edit, R.color.black, editClick);
        }

        // The 20 here matches the image limit used in onAddObj.
        mImageAdapter = new ImageGridPlusAdapter(this, this, 20);
        userId = AppImp.getApp().getAS().getUserId();

        // initView must run first, because initAdapter sets the adapter on the grid view that
        // initView finds.
        initView();
        initAdapter(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        if (mGetImageHelper != null) {
            mGetImageHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mGetImageHelper != null) {
            // Picker results are handed to the image helper created in initAdapter.
            mGetImageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds the form to the product and sets up the price slider; it runs once, from onCreate.
     */
    private void initView() {

        TextView distribWarn = (TextView) findViewById(R.id.distribut_warn);
        distribWarn.setText(Html.fromHtml(getResources().getString(R.string.dist_warn)));

        TextView textTitle = (TextView) findViewById(R.id.distrib_text_title);
        textTitle.setText(Html.fromHtml(getResources().getString(R.string.distribu_title)));

        TextView textPrice = (TextView) findViewById(R.id.distrib_text_price);
        textPrice.setText(Html.fromHtml(getResources().getString(R.string.distribution_price)));

        TextView textStore = (TextView) findViewById(R.id.distrib_text_store);
        textStore.setText(Html.fromHtml(getResources().getString(R.string.distribution_store)));

        TextView textAddress = (TextView) findViewById(R.id.distrib_text_address);
        textAddress.setText(Html.fromHtml(getResources().getString(R.string.distribution_address)));

        TextView textImage = (TextView) findViewById(R.id.distrib_text_image);
        textImage.setText(Html.fromHtml(getResources().getString(R.string.distribution_image)));

        mEditTitle = (EditText) findViewById(R.id.distrib_title);
        mEditTitle.setText(productInfo.title);  //标题赋值
        mCurrency = (TextView) findViewById(R.id.distrib_currency);
        mCurrency.setText("单位： " + productInfo.getCurrencyType());
        mAdjust = (SeekBar) findViewById(R.id.distrib_adjust);
        mAdjust.setOnSeekBarChangeListener(seekBarChangeListener);
        mBasePrice = (TextView) findViewById(R.id.distrib_base_price);
        mBasePrice.setText(productInfo.price);  //底价
        // The base price string must parse as a number, or a NumberFormatException ends onCreate.
        double price = Double.parseDouble(productInfo.price);

        mMaxPrice = (TextView) findViewById(R.id.distrib_max_price);
        String market;
        // The market price is the slider's upper bound unless it is blank or "0.00", in which case
        // the base price is used and the range becomes empty.
        if (!"".equals(productInfo.marketPrice.trim())  && !"0.00".equals(productInfo.marketPrice.trim())){
            market = productInfo.marketPrice;
        }else {
            market = productInfo.price;
        }
        mMaxPrice.setText(market);  //最高价

        double marPrice = Double.parseDouble(market);
        // The range is the whole-unit gap, truncated: base 99.50 and market 150.00 give a max of
        // 50, so the retail price can reach at most 149.50.
        int progress = (int) (marPrice - price);
        mAdjust.setMax(progress);  //seekBar最大值
        mAdjust.setProgress(0);

        mRetailPrice = (EditText) findViewById(R.id.distrib_retail);
        // The retail and earn fields cannot be typed into; they are rewritten only from the slider
        // through message 100.
        mRetailPrice.setEnabled(false);

        mRetailPrice.setText("\u00a5" + productInfo.price); //零售价
        mEarn = (EditText) findViewById(R.id.distrib_earn);
        mEarn.setEnabled(false);
        mEarn.setText(productInfo.getCurrencyType()+"0.00");  //赚取
        mStore = (EditText) findViewById(R.id.distrib_store);
        // Requests take their stock from productInfo.stock, not from this field.
        mStore.setText(String.valueOf(productInfo.stock));   //库存
        mAddress = (EditText) findViewById(R.id.distrib_address);
        mAddress.setText(productInfo.shipped);   //地址
        mDescribe = (EditText) findViewById(R.id.distrib_describe);
        mDescribe.setText(productInfo.desc);     //简述
        mHorizontalListView = (NoScrollGridView)findViewById(R.id.distrib_image);

        mDistribOk = (TextView) findViewById(R.id.distrib_ok);
        // Uses the same mode test as onCreate: not yet resold means the button distributes,
        // otherwise it cancels resale.
        if (productInfo.agentPid <= 0 && productInfo.isAgent != 1){
            mDistribOk.setText(R.string.distribution_ok);
        }else {
            mDistribOk.setText("取消代售");
        }
        mDistribOk.setOnClickListener(clickListener);

        // This string match is true when the market price was blank or "0.00" and was therefore
        // replaced by the base price.
        if (productInfo.price.equals(market)){  //如果最高价等于底价，那么不能调整
            mAdjust.setEnabled(false);
        }else {
            mAdjust.setEnabled(true);
        }

    }


    /**
     * Restored state wins over the intent; both use the key "pics", and null comes back when
     * neither has it.
     */
    private ArrayList<String> getExtraPics(Bundle savedInstanceState) {
        ArrayList<String> pics = null;
        if (savedInstanceState != null) {
            pics = savedInstanceState.getStringArrayList("pics");
        } else {
            pics = getIntent().getStringArrayListExtra("pics");
        }
        return pics;
    }

    /**
     * Fills the grid with the product's own pictures first, then any extra paths, and creates the
     * image helper last.
     */
    public void initAdapter(Bundle savedInstanceState) {
        if (mImageAdapter != null) {
            mImageAdapter.addObjs(productInfo.pictures);
        }
        ArrayList<String> pics = getExtraPics(savedInstanceState);
        if (pics != null && pics.size() > 0) {
            mImageAdapter.addObjs(pics);
        }
        mHorizontalListView.setAdapter(mImageAdapter);
        mGetImageHelper = new GetImageHelper(this, this, true);
    }

    /**
     * Only the confirm button is handled: in resale mode it asks before cancelling, otherwise it
     * captures the form and submits.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.distrib_ok :
                    if(productInfo.agentPid >0 || productInfo.isAgent == 1){
                        deletWarn();
                    }else{

                        // The values are stored in fields because the request is built later, once
                        // the asynchronous upload chain has finished.
                        title = mEditTitle.getText().toString().trim();
                        describ = mDescribe.getText().toString();
                        address = mAddress.getText().toString().trim();
                        price = mRetailPrice.getText().toString().replace("\u00a5","").trim();
                        marketPrice = mMaxPrice.getText().toString().replace("\u00a5","").trim();

                        sublit();
                    }
                    break;
            }
        }
    };

    /**
     * Form values captured at click time and read by submitParam or edit.
     */
    String title;
    String describ;
    String address;
    String price;
    String marketPrice;

     /**
      * Asks before cancelling resale. The positive button, labelled cancel, only dismisses; the
      * negative button, labelled confirm, starts the delete.
      */
     public void deletWarn(){
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage("你确定取消该商品代售吗？");
           builder.setTitle("提示");
             builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                 }
             });
           builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
                   // Deletes the product identified by agentPid, not productId.
                   deleteProduct(productInfo.agentPid);
               }
           });
           builder.create().show();
     }


    //校验参数
    public boolean checkParam(){
        // Checks run in order and only the first failure is toasted, so an empty title is reported
        // before an empty image grid.
        boolean checkParam = false;

        if (StringUtils.isNull(title)){
            getToastTip().showToast(R.string.err_product_title_empty);
        }else if (mImageAdapter.getObjCount() == 0){  //图片张数
            getToastTip().showToast(R.string.err_product_pics_empty);
        }else {
            checkParam = true;
        }

        return checkParam;
    }

    /**
     * Entry point for the distribute path; it shares addOrEdit with the edit button.
     */
    public void sublit(){
       addOrEdit();
    }

    /**
     * Builds the add request after the upload chain ends; the source product's productId becomes
     * agentPid, and the pictures are the uploaded names in grid order.
     */
    private void submitParam(){
        AddProductReq req = new AddProductReq();
        req.agentPid = Long.parseLong(String.valueOf(productInfo.productId));  //商品ID
        req.title = title;
        req.price = price;
        req.marketPrice = marketPrice;
        req.stock = productInfo.stock;
        req.desc = describ;

        req.pictures = mImagesNameList;
        CmdConnector.sendRequest(CmdCommand.CMD_DISTRIBUTION_SUBLIT, req, AddProductRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                AddProductRsp product = (AddProductRsp) data;
                // The returned product rides in the message object to SUBLIT_SUCCESS.
                getHandler().obtainMessage(SUBLIT_SUCCESS, 0, 0,product.product)
                        .sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // Any error code ends up as the same "already resold" toast in handleMsg.
                getHandler().sendEmptyMessage(SUBLIT_FAIL);
            }
        });
    }

    @Override
    public void onAddObj() {
        // Opens the image sheet only while fewer than 20 images are present, passing the current
        // count and the cap of 20.
        if (mImageAdapter.getObjCount() < 20) {
            mGetImageHelper.showImageSheet(mImageAdapter.getObjCount(), 20);
        }
    }

    @Override
    public void onRemoveObj(String s) {

    }

    @Override
    public void onClickObj(String obj) {
        // Tapping an image opens the preview and delete sheet.
        showImageOpList(obj);
    }

    @Override
    public void onGetImage(String img) {
        if (mImageAdapter != null) {
            // Appends the picked path to the end of the grid and redraws it.
            mImageAdapter.addObj(img);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetImages(List<String> imgs) {
        if (mImageAdapter != null) {
            // Appends a batch of picked paths in the order given.
            mImageAdapter.addObjs(imgs);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Action 1 previews the image and action 2 removes it from the grid; the grid is redrawn after
     * either.
     */
    private void showImageOpList(final String pic) {

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        actions.add(new ActionSheetWindow.SheetAction(1,
                getString(R.string.op_preview_product_img)));
        actions.add(new ActionSheetWindow.SheetAction(2,
                getString(R.string.op_delete_img)));
        ActionSheetWindow window = new ActionSheetWindow(this, actions,
                new ActionSheetWindow.ActionSheetListener() {

                    @Override
                    public void onClick(int action) {
                        switch (action) {
                            case 1:
                                String tUrl = pic;
                                if (!pic.startsWith("http")) {
                                    tUrl = "file://" + pic;
                                }
                                ActivityHelper.previewPic(DistributionActivity.this, tUrl);
                                DistributionActivity.this.overridePendingTransition(R.anim.fade_in, 0);
                                break;
                            case 2:
                                mImageAdapter.removeObj(pic);
                                break;
                        }
                        mImageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        window.showFromBottom();
    }

    /**
     * Shared by both modes; the mode only matters when the chain ends inside uploadImgs.
     */
    private void addOrEdit(){
        if (checkParam()) {
            // upload image
            mLocalImageList.clear();
            mLocalImageList.addAll(mImageAdapter.getObjList());
            // A fresh list, so names gathered by an earlier failed attempt are not sent.
            mImagesNameList = new ArrayList<String>();
            mUploadIndex = 0;
            // The dialog starts at "1 of n" for the first image.
            getProgressTip().showLoadingDialog(getString(R.string.more_imgs_upload,
                    mUploadIndex + 1, mLocalImageList.size()));
            // The chain starts again from the first image on every submit.
            uploadImgs(mUploadIndex);
        }
    }

    /**
     * Handles one image per call: each success returns as MSG_UPLOAD_IMAGE, whose handler appends
     * the name and calls this method again with the next index.
     */
    private void uploadImgs(int index) {
        int imgCount = mLocalImageList.size();
        // An index past the last image ends the chain. The dialog is closed and the add or edit
        // request is sent with the collected names. checkParam guarantees at least one image
        // before the chain starts.
        if (index + 1 > imgCount) {
            getProgressTip().dismissLoadingDialog();
            if (productInfo.agentPid > 0 || productInfo.isAgent == 1) {
                edit();
            } else {
                submitParam();
            }
        } else {
            getProgressTip().updateLoadingDialogMessage(getString(R.string.more_imgs_upload,
                    index + 1, imgCount));
            mUploadIndex = index;
            String tUrl = mLocalImageList.get(index);
            // Images already on the server are not uploaded again; their last path segment is used
            // as the name, so a URL ending in /p/abc.jpg yields abc.jpg.
            if (tUrl.startsWith("http://") || tUrl.startsWith("https://")) {
                String[] tArray = tUrl.split("/");
                // Even when called directly here, the success callback posts a message, so the
                // next step runs from handleMsg and does not recurse deeper.
                onUpLoadSuccess(tArray[tArray.length - 1]);
            } else {
                // Local files go to the uploader, which answers through onUpLoadSuccess or
                // onUploadFailed.
                FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_PRODUCT, this);
            }
        }
    }

    @Override
    public void onUpLoadSuccess(String fileName) {
        // Tags the name with the index in flight, so handleMsg knows where the chain continues.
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
        // A failure stops the chain; the names gathered so far are replaced on the next submit.
        getHandler().sendEmptyMessage(MSG_UPLOAD_PIC_ERROR);
    }

    /**
     * Acts on upload results, request results and slider results, keyed by message code.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case SUBLIT_SUCCESS:

                // Keeps the added product and shows the success hint, whose buttons either close
                // this screen or move on to a list.
                successProduct = (ProductInfo)msg.obj;
                DistributionHintView hintView = new DistributionHintView(this, fromWhere);
                hintView.createView(false, false,DistributionHintView.getExplain());// 分销成功提示
                hintView.setOnDistributHintListener(onDistributHintListener);
                break;

            case SUBLIT_FAIL:
                // This toast is shown for every add error, whatever the code.
                getToastTip().showToast("您已代售过该商品");

                break;

            case MSG_UPLOAD_IMAGE:
                // The name is appended before the next upload starts, so names stay in grid order.
                mImagesNameList.add(msg.obj.toString());
                int index = msg.arg1;
                index += 1;
                uploadImgs(index);
                break;

            case MSG_UPLOAD_PIC_ERROR:
                // Closes the progress dialog, re-enables the right button and reports the error;
                // no further image is uploaded.
                getProgressTip().dismissLoadingDialog();
                setRightTextBtnEnable(true);
                getToastTip().showToast(R.string.error_picture_upload_error);
                break;

            case MSG_DELETE_SUC :
                // Unless the "from" extra is 1, the detail screen referenced by
                // ProductDetailV2Activity.mInstace is closed too if set, before this screen.
                if (getIntent().getIntExtra("from",0) != 1 && ProductDetailV2Activity.mInstace != null) {
                    ProductDetailV2Activity.mInstace.finish();
                }
                finish();
                break;

            case MSG_DELETE_FAIL :
                getToastTip().showToast("取消代售失败");

                break;

            case MSG_EDIT_PRODUCT_SUC:
                // After an edit, the detail screen is closed if it still exists, with no check of
                // the "from" extra.
                if (ProductDetailV2Activity.mInstace != null) {
                    ProductDetailV2Activity.mInstace.finish();
                }
                finish();
                break;

            case MSG_EDIT_PRODUCT_FAIL:
                getToastTip().showToast("修改失败");
                break;

            case 100 :
                // Array from MyThread: index 0 is the earning and index 1 the retail price, each
                // shown after the currency prefix. For example, base 99.50 with progress 3 shows
                // 3.0 and 102.5.
                double[] price = (double[]) msg.obj;

                mEarn.setText(productInfo.getCurrencyType()+price[0]);
                mRetailPrice.setText(productInfo.getCurrencyType()+price[1]);
                break;
        }
    }

    /**
     * Sends a delete request for the given id; success closes this screen, and the detail screen
     * depending on the "from" extra, while failure shows a toast.
     */
    private void deleteProduct(long productId) {
        DeleteProductReqV2 req = new DeleteProductReqV2();
        req.productId = productId;
        CmdConnector.sendRequest(
                CmdCommand.CMD_DELETE_PROGRAM_V2,
                req,
                BaseResponse.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        getHandler().sendEmptyMessage(MSG_DELETE_SUC);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_DELETE_FAIL,error, 0).sendToTarget();
                    }
                });
    }

    /**
     * Answers the success hint: onSure closes this screen in every branch, while onEntry first
     * opens a list screen chosen by fromWhere.
     */
    OnDistributHintListener onDistributHintListener = new OnDistributHintListener() {
        @Override
        public void onSure() {
            if (fromWhere.equals(INTENT_EXTRA_SELECT_PRODUCT)){
                finish();
            }else if (fromWhere.equals(INTENT_EXTRA_MY_STAR_SHOP)){
                finish();
            }else if (fromWhere.equals(INTENT_EXTRA_GOODS)){
                finish();
            }else {
                finish();
            }

        }

        @Override
        public void onEntry() {
            // Entries from product selection or the star shop go to the resale list with the
            // origin passed on; any other origin goes to the user's own product list as host.
            if (fromWhere.equals(INTENT_EXTRA_SELECT_PRODUCT) || fromWhere.equals(INTENT_EXTRA_MY_STAR_SHOP)){
                Intent intent = new Intent(DistributionActivity.this, DistributionListActivity.class);
                intent.putExtra(INTENT_EXTRA_FROM_WHERE, fromWhere);
                startActivity(intent);
                finish();
            }else {
                intent = new Intent(DistributionActivity.this, ProductListMgrActivity.class);
                intent.putExtra("intent.extra.userid", userId);
                intent.putExtra("intent.extra.ishost", true);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Each progress change starts a new MyThread, which posts the computed prices back as message
     * 100.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            int prog = progress;
            // Retail price = base price + slider steps. For example, base 99.50 with progress 3
            // gives 102.50.
            double price = Double.parseDouble(productInfo.price) + prog;

            // Each slider step is one whole currency unit, and the base price is parsed again on
            // every change.
            new MyThread(prog,price,Double.parseDouble(productInfo.price)).start();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Right button in edit mode: captures the form and runs the same upload chain, which ends in
     * edit because the product is already resold.
     */
    View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            title = mEditTitle.getText().toString().trim();
            describ = mDescribe.getText().toString();
            price = mRetailPrice.getText().toString().replace("\u00a5","").trim();
            marketPrice = mMaxPrice.getText().toString().replace("\u00a5","").trim();
            addOrEdit();
        }
    };

    /**
     * Builds the edit request on the product's own productId; stock and shipped are taken from
     * productInfo as loaded.
     */
    private void edit() {
        EditProductReqV2 req = new EditProductReqV2();
        req.productId = productInfo.productId;
        req.title = title;
        req.marketPrice = marketPrice;
        req.price = price;
        req.stock = productInfo.stock;
        req.desc = describ;
        req.shipped = productInfo.shipped;
        // The pictures are copied from names gathered by the upload chain that runs before this
        // call.
        req.pictures = new ArrayList<String>();
        req.pictures.addAll(mImagesNameList);
        CmdConnector.sendRequest(
                CmdCommand.CMD_EDIT_PRODUCT_V2,
                req,
                EditProductRspV2.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        EditProductRspV2 v = (EditProductRspV2) data;
                        // The response body is not used; success only closes the screens in
                        // handleMsg.
                        getHandler().sendEmptyMessage(MSG_EDIT_PRODUCT_SUC);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().sendEmptyMessage(MSG_EDIT_PRODUCT_FAIL);
                    }
                });
    }

    /**
     * Packs the earning and the retail price into a two-element array and posts it to the handler
     * as message 100.
     */
    class MyThread extends Thread{
        double prog;
        double price;
        double infoPrice;

        MyThread(double prog, double price, double infoPrice){
            this.prog = prog;
            this.price = price;
            this.infoPrice = infoPrice;
        }

        public void run(){
            super.run();

            double[] priceArr = new double[2];

            // When the computed retail price is not positive, the base price is posted in its
            // place.
            if (price > 0){
                priceArr[0] = prog;
                priceArr[1] = price;
            }else{
                priceArr[0] = prog;
                priceArr[1] = infoPrice;
            }
            getHandler().obtainMessage(100,0,0,priceArr).sendToTarget();
        }

    }



}
