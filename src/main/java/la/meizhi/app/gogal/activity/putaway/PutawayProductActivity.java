/*
 * Lets a seller fill in a product form and either create a listing or, when opened with target
 * FROM_STORE_MODIFY and a ProductInfo extra, edit, delete, or list and delist an existing product.
 * onCreate reads the mode, then initView finds the views, bindEvent attaches listeners, and
 * bindData prefills the form in edit mode. Pickers for classification, spec attributes and images
 * are started with startActivityForResult, and onActivityResult stores what they return in the
 * list fields. checkArgs copies the form text into the product* fields and validates it, then
 * calls submitProduct or modifyProduct. Network callbacks post MSG_ codes that handleMsg turns
 * into toasts, a result code and finish().
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.HideSoftInput;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.entity.ProductClassifyResp;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.AddProductReq;
import la.meizhi.app.gogal.proto.product.AddProductRsp;
import la.meizhi.app.gogal.proto.product.DeleteProductReqV2;
import la.meizhi.app.gogal.proto.product.ModifyProductReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.GGEditText;
import la.meizhi.app.ui.widget.checkbox.SmoothCheckBox;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;
import la.meizhi.app.utils.EditTextUtils;
import la.meizhi.app.utils.MathUtils;

public class PutawayProductActivity extends BaseActivity implements View.OnClickListener,
        SmoothCheckBox.OnCheckedChangeListener, GGEditText.DrawableRightListener {
    
    /**
     * Root layout handed to HideSoftInput in bindData.
     */
    private RelativeLayout mBasePutawayLayout;

    private FrameLayout mPutawayBottomContainer;
    
    /**
     * Holds the delete and list/delist buttons; bindData shows it only in edit mode and shows
     * mBtnPutaway otherwise.
     */
    private LinearLayout mPutawayModifyLayout;
    
    private TextView mBtnPutaway;
    
    /**
     * Both handlers read mProductInfo, so these buttons work only in edit mode, where their
     * container is visible.
     */
    private TextView mBtnRemove, mBtnUpOff;

    private PullToRefreshScrollView mPutawayScrollView;

    private EditText mPutawayEditTitle;
    
    private TextView mPutawaySelectClass;
    
    private EditText mPutawayEditAddress;

    /**
     * Checked means multiple specs: the attribute list replaces the single price, market price and
     * stock inputs.
     */
    private SmoothCheckBox mPutawaySpecsAttr;

    /**
     * Container of the single-spec price and stock inputs, hidden while the spec checkbox is
     * checked.
     */
    private LinearLayout mPutawayAttrLayout;

    private EditText mPutawaySellingPrice;

    private EditText mPutawayMarketPrice;

    private EditText mPutawayProductStock;

    /**
     * Shows the chosen attribute names; tapping its right drawable opens ProductAttrActivity.
     */
    private GGEditText mPutawayAttrEdit;

    private RelativeLayout mPutawayBannerLayout;

    private TextView mPutawaySelectBanner;

    private EditText mPutawayDetailsDesc;

    private TextView mPutawaySelectImage;
    
    private RelativeLayout mPutawayImageLayout;

    /**
     * Reused for every picker launch, so it holds only the most recent Intent.
     */
    private Intent mIntent;
    
    /**
     * Used as request codes for startActivityForResult and also as the values onActivityResult
     * switches on. That method matches them against resultCode, so each picker screen must finish
     * with the same number as its result code.
     */
    public static final int RESULT_FOR_CLASSIFY = 100;
    public static final int RESULT_FOR_ATTRS = 101;
    public static final int RESULT_FOR_IMAGE_BANNER = 102;
    public static final int RESULT_FOR_IMAGE_PRODUCT = 103;
    
    /**
     * What codes that the network callbacks post to the handler and handleMsg dispatches on. Error
     * codes carry the server's message text in obj.
     */
    private static final int MSG_SUBMIT_SUC = 104;
    private static final int MSG_SUBMIT_ERR = 105;
    private static final int MSG_MODIFY_SUC = 106;
    private static final int MSG_MODIFY_ERR = 107;
    private static final int MSG_REMOE_SUC = 108;
    private static final int MSG_REMOE_ERR = 109;
    private static final int MSG_UP_OFF_SUC = 110;
    private static final int MSG_UP_OFF_ERR = 111;
    

    /**
     * Null until the classification picker returns. checkArgs treats null as nothing chosen, and
     * modifyProduct then falls back to the product's stored classification.
     */
    private List<ProductClassifyResp> checkedClassify;
    /**
     * Spec attributes from ProductAttrActivity or, in edit mode, from the product. They are
     * cleared when the multi-spec checkbox is unchecked.
     */
    private List<GogalProductAttr> inputAttrs;
    /**
     * The "image" lists returned by the picker are sent to the server. The local* lists come from
     * "local_image" and are handed back to the picker when it reopens. In edit mode both fields of
     * a pair point to the same product list.
     */
    private List<String> bannerImgs;
    private List<String> localBannerImgs;
    /**
     * Created here and only cleared or appended to, never reassigned, so it is never null. Only
     * its first entry is submitted as videoUrl.
     */
    private List<String> localBannerVideos = new ArrayList<>();
    private List<String> productImgs;
    private List<String> localProductImgs;
    
    /**
     * Snapshot of the form text taken by checkArgs. submitProduct and modifyProduct read these
     * fields, so they must run after checkArgs.
     */
    private String productTitle;
    private String productAddress;
    private String productPrice;
    private String productMarketPrice;
    private String productStock;
    private String productDesc;
    private String productAttr;

    /**
     * One of the FROM_ constants, read from the "target" extra and defaulting to FROM_PUTAWAY. It
     * decides the prefill, which request is sent and which result code is set.
     */
    private int target;

    /**
     * Product being edited, read from a Parcelable extra keyed by the class's toString(). It is
     * null outside edit mode, so the delete and list/delist paths depend on being in edit mode.
     */
    private ProductInfo mProductInfo;

    public static final int FROM_PUTAWAY = 0;// 新增商品
    public static final int FROM_STORE_PUTAWAY = 1;// 仓库新增商品
    public static final int FROM_STORE_MODIFY = 2;// 仓库编辑商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putaway_product);
        target = getIntent().getIntExtra("target", FROM_PUTAWAY);
        if(target == FROM_STORE_MODIFY){
            mProductInfo = getIntent().getParcelableExtra(ProductInfo.class.toString());
            setTitleText(getString(R.string.add_product_title));
            // In edit mode this right title button also runs checkArgs, which then routes to
            // modifyProduct.
            setRightTextBtn("修改", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkArgs();
                }
            });
        }else if(target == FROM_STORE_PUTAWAY){
            setTitleText(getString(R.string.putaway_title));
        }else{
            setTitleText(getString(R.string.putaway_title));
        }
        // Created before bindData, which may addAll the product's attributes into it.
        inputAttrs = new ArrayList<>();
        // Order matters: views must be found before listeners are attached, and listeners are
        // attached before bindData sets the checkbox.
        initView();
        bindEvent();
        bindData();
    }

    private void initView() {
        mBasePutawayLayout = (RelativeLayout) findViewById(R.id.base_putaway_layout);
        mPutawayBottomContainer = (FrameLayout) findViewById(R.id.putaway__bottom_container);
        
        mPutawayModifyLayout = (LinearLayout) findViewById(R.id.putaway_modify_layout);
        mBtnPutaway = (TextView) findViewById(R.id.btn_putaway);
        mBtnRemove = (TextView) findViewById(R.id.btn_remove);
        mBtnUpOff = (TextView) findViewById(R.id.btn_up_off);
        
        mPutawayScrollView = (PullToRefreshScrollView) findViewById(R.id.putaway_scroll_view);
        mPutawayEditTitle = (EditText) findViewById(R.id.putaway_edit_title);
        
        mPutawaySelectClass = (TextView) findViewById(R.id.putaway_select_class);
        mPutawayEditAddress = (EditText) findViewById(R.id.putaway_edit_address);
        mPutawaySpecsAttr = (SmoothCheckBox) findViewById(R.id.putaway_specs_attr);
        mPutawayAttrLayout = (LinearLayout) findViewById(R.id.putaway_attr_layout);
        mPutawaySellingPrice = (EditText) findViewById(R.id.putaway_selling_price);
        mPutawayMarketPrice = (EditText) findViewById(R.id.putaway_market_price);
        mPutawayProductStock = (EditText) findViewById(R.id.putaway_product_stock);
        mPutawayAttrEdit = (GGEditText) findViewById(R.id.putaway_attr_edit);
        mPutawayBannerLayout = (RelativeLayout) findViewById(R.id.putaway_banner_layout);
        mPutawaySelectBanner = (TextView) findViewById(R.id.putaway_select_banner);
        mPutawayDetailsDesc = (EditText) findViewById(R.id.putaway_details_desc);
        mPutawaySelectImage = (TextView) findViewById(R.id.putaway_select_image);
        mPutawayImageLayout = (RelativeLayout) findViewById(R.id.putaway_image_layout);
    }

    private void bindEvent() {
        mPutawaySpecsAttr.setOnCheckedChangeListener(this);
        mPutawaySelectClass.setOnClickListener(this);
        mPutawayBannerLayout.setOnClickListener(this);
        mPutawayImageLayout.setOnClickListener(this);
        mPutawayAttrEdit.setDrawableRightListener(this);
        mBtnPutaway.setOnClickListener(this);
        mBtnRemove.setOnClickListener(this);
        mBtnUpOff.setOnClickListener(this);
    }

    private void bindData() {
        // Pull-to-refresh is turned off, so the view only scrolls the form.
        mPutawayScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        HideSoftInput softInput = new HideSoftInput(this);
        softInput.setBaseView(mBasePutawayLayout);
        
        // Edit mode without a product extra falls back to the new-product layout.
        if(target == FROM_STORE_MODIFY && mProductInfo != null){
            mBtnPutaway.setVisibility(View.GONE);
            mPutawayModifyLayout.setVisibility(View.VISIBLE);
            mPutawayEditTitle.setText(mProductInfo.title);
            mPutawayEditAddress.setText(mProductInfo.shipped);
            if(mProductInfo.classifyList != null){
                // Joins the names with "/" and adds no trailing slash: ["Women","Tops","Shirts"]
                // gives "Women/Tops/Shirts".
                String classifyName = "";
                for (int i = 0 ; i < mProductInfo.classifyList.size(); i++){
                    if(i == mProductInfo.classifyList.size() -1){
                        classifyName += mProductInfo.classifyList.get(i);
                    }else{
                        classifyName += mProductInfo.classifyList.get(i) + "/";
                    }
                }
                mPutawaySelectClass.setText(classifyName);
                mPutawaySelectClass.setTextColor(Color.BLACK);
            }
            if(mProductInfo.productAttrList != null && mProductInfo.productAttrList.size() != 0){
                // setChecked runs before the fields are filled, so any clearing done in
                // onCheckedChanged cannot wipe the values written after it.
                mPutawaySpecsAttr.setChecked(true);
                String attr = "";
                for(int i = 0 ;i < mProductInfo.productAttrList.size(); i ++){
                    // Each name gets a trailing full-width comma, so "Red" and "Blue" give
                    // "Red，Blue，". checkArgs only needs this text to be non-empty.
                    attr += mProductInfo.productAttrList.get(i).attrName + "，";
                }
                mPutawayAttrEdit.setText(attr);
                inputAttrs.addAll(mProductInfo.productAttrList);
            }else{
                mPutawaySpecsAttr.setChecked(false);
                // price and marketPrice must be numeric strings for parseDouble. MathUtils.keep
                // formats the parsed double for display.
                mPutawaySellingPrice.setText(MathUtils.keep(Double.parseDouble(mProductInfo.price)));
                mPutawayMarketPrice.setText(MathUtils.keep(Double.parseDouble(mProductInfo.marketPrice)));
                mPutawayProductStock.setText(String.valueOf(mProductInfo.stock));
            }
            if(mProductInfo.pictures != null && mProductInfo.pictures.size() > 0){
                // Removes entries containing ".mp4" from the picture list in place. The i--
                // rechecks the same index after a removal, so [a.jpg, b.mp4, c.mp4] ends as
                // [a.jpg] without skipping c.mp4. This changes mProductInfo.pictures itself.
                for (int i = 0; i < mProductInfo.pictures.size() ; i++){
                    if(mProductInfo.pictures.get(i).contains(".mp4")){
                        mProductInfo.pictures.remove(i);
                        i--;
                    }
                }
                mPutawaySelectBanner.setText("已选择" + mProductInfo.pictures.size()+"张图片");
                mPutawaySelectBanner.setTextColor(Color.BLACK);
                
                // Both fields alias this one list, so the picker extra and the request share it.
                localBannerImgs = mProductInfo.pictures;
                bannerImgs = mProductInfo.pictures;
                // The video is tracked apart from the pictures. It is recorded only when videoUrl
                // is non-empty and only inside this branch, where at least one picture remains.
                if(mProductInfo.videoUrl != null && !("".equals(mProductInfo.videoUrl))){
                    mPutawaySelectBanner.append(",1个视频");
                    localBannerVideos.add(mProductInfo.videoUrl);
                }
            }
            if(mProductInfo.detailsImage != null && mProductInfo.detailsImage.size() > 0){
                mPutawaySelectImage.setText("已选择" + mProductInfo.detailsImage.size()+"张图片");
                mPutawaySelectImage.setTextColor(Color.BLACK);
                localProductImgs = mProductInfo.detailsImage;
                productImgs = mProductInfo.detailsImage;
            }
            mPutawayDetailsDesc.setText(mProductInfo.desc);
            // productState 1 is shown as listed, so the button offers delisting; any other state
            // offers listing.
            mBtnUpOff.setText(mProductInfo.productState == 1 ? "下架" : "上架");
        }else {
            mBtnPutaway.setVisibility(View.VISIBLE);
            mPutawayModifyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawableRightClick(View view) {
        mIntent = new Intent(this, ProductAttrActivity.class);
        // Passes the current attributes so the attribute screen starts from them. The cast relies
        // on inputAttrs holding an ArrayList.
        mIntent.putParcelableArrayListExtra(GogalProductAttr.class.toString(), (ArrayList<? extends Parcelable>) inputAttrs);
        startActivityForResult(mIntent, RESULT_FOR_ATTRS);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_putaway:// 上架
                checkArgs();
                break;
                
            case R.id.btn_remove:// 删除
                showDeleteCofirm(mProductInfo);
                break;
                
            case R.id.btn_up_off:// 上下架
                // Toggles the state: 1 sends 2 and anything else sends 1. handleMsg gets the same
                // value back in arg1.
                upOffProduct(mProductInfo.productState == 1 ? 2 : 1);
                break;

            case R.id.putaway_select_class:// 选择分类
                mIntent = new Intent(this, ProductClassifyActivity.class);
                startActivityForResult(mIntent, RESULT_FOR_CLASSIFY);
                break;

            case R.id.putaway_banner_layout:// 选择banner
                mIntent = new Intent(this, ProductPickPhotpActivity.class);
                mIntent.putExtra("from", ProductPickPhotpActivity.FROM_BANNER);
                // Earlier picks go back to the picker so it can show them. These lists are null
                // for a new product until the first pick.
                mIntent.putStringArrayListExtra("image", (ArrayList<String>) localBannerImgs);
                mIntent.putStringArrayListExtra("video", (ArrayList<String>) localBannerVideos);
                startActivityForResult(mIntent, RESULT_FOR_IMAGE_BANNER);
                break;

            case R.id.putaway_image_layout:// 选择商品详情图片
                mIntent = new Intent(this, ProductPickPhotpActivity.class);
                mIntent.putExtra("from", ProductPickPhotpActivity.FROM_PRODUCT);
                mIntent.putStringArrayListExtra("image", (ArrayList<String>) localProductImgs);
                startActivityForResult(mIntent, RESULT_FOR_IMAGE_PRODUCT);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Switching modes discards the other mode's input. Multi-spec hides and empties the price
        // and stock inputs; single-spec empties the attribute list and its text.
        if (isChecked) {
            mPutawayAttrLayout.setVisibility(View.GONE);
            mPutawaySellingPrice.setText("");
            mPutawayMarketPrice.setText("");
            mPutawayProductStock.setText("");
            mPutawayAttrEdit.setVisibility(View.VISIBLE);
        } else {
            mPutawayAttrLayout.setVisibility(View.VISIBLE);
            if(inputAttrs != null){
                inputAttrs.clear();
            }
            mPutawayAttrEdit.setText("");
            mPutawayAttrEdit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. A returning screen is handled by whichever case
        // matches the code it finished with.
        switch (resultCode) {
            case RESULT_FOR_CLASSIFY:
                // The label is built as in bindData, from classifyName values. A null extra keeps
                // the previous choice and label.
                checkedClassify = data.getParcelableArrayListExtra(ProductClassifyResp.class.toString());
                if (checkedClassify != null){
                    String classify = "";
                    for(int i = 0 ; i < checkedClassify.size(); i++){
                        if(i == checkedClassify.size() -1){
                            classify += checkedClassify.get(i).classifyName;
                        }else{
                            classify += checkedClassify.get(i).classifyName + "/";
                        }
                    }
                    mPutawaySelectClass.setText(classify);
                    mPutawaySelectClass.setTextColor(Color.BLACK);
                }
                    
                break;
                
            case RESULT_FOR_ATTRS:
                // Replaces the list outright. An empty or null return leaves the old attribute
                // text on screen.
                inputAttrs = data.getParcelableArrayListExtra(GogalProductAttr.class.toString());
                String attr = "";
                if (inputAttrs != null && inputAttrs.size() > 0) {
                    for (int i = 0; i < inputAttrs.size(); i++) {
                        attr += inputAttrs.get(i).attrName + "，";
                    }
                    mPutawayAttrEdit.setText(attr);
                    EditTextUtils.setSelection(mPutawayAttrEdit);
                }
                break;
                
            case RESULT_FOR_IMAGE_BANNER:
                // The "image" list is what gets submitted. The "local_image" list is only fed back
                // to the picker.
                bannerImgs = data.getStringArrayListExtra("image");
                localBannerImgs = data.getStringArrayListExtra("local_image");
                // Videos are replaced, not merged: the list is cleared and then refilled from the
                // "video" extra.
                localBannerVideos.clear();
                final List<String> videos = data.getStringArrayListExtra("video");
                if(videos != null && !videos.isEmpty()) {
                    localBannerVideos.addAll(videos);
                }
                // The label changes only when at least one image came back; a pick with only a
                // video leaves it unchanged.
                if (bannerImgs != null && bannerImgs.size() > 0) {
                    mPutawaySelectBanner.setText("已选择" + bannerImgs.size()+"张图片");
                    mPutawaySelectBanner.setTextColor(Color.BLACK);
                    if(localBannerVideos != null && !localBannerVideos.isEmpty()) {
                        mPutawaySelectBanner.append(",1个视频");
                    }
                }
                break;
                
            case RESULT_FOR_IMAGE_PRODUCT:
                // Same split as the banner case: "image" is submitted, and "local_image" goes back
                // to the picker.
                productImgs = data.getStringArrayListExtra("image");
                localProductImgs = data.getStringArrayListExtra("local_image");
                if (productImgs != null && productImgs.size() > 0) {
                    mPutawaySelectImage.setText("已选择" + productImgs.size()+"张图片");
                    mPutawaySelectImage.setTextColor(Color.BLACK);
                }
                break;
                
            default:
                break;
        }
    }
    
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PutawayProductActivity.MSG_SUBMIT_SUC://上架成功
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("上架成功");
                // Sets result 1000 for a warehouse addition and 2000 for a warehouse edit.
                // FROM_PUTAWAY finishes without setting a result.
                if(target == FROM_STORE_PUTAWAY){
                    setResult(1000);
                }else if(target == FROM_STORE_MODIFY){
                    setResult(2000);
                }
                finish();
                break;
                
            case PutawayProductActivity.MSG_SUBMIT_ERR://上架失败
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
                
            case PutawayProductActivity.MSG_MODIFY_SUC://修改成功
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("修改成功");
                // Also finishes the product details screen through its static instance before
                // finishing itself.
                ProductDetailsPageActivity.instance.finish();
                setResult(2000);
                finish();
                break;
                
            case PutawayProductActivity.MSG_MODIFY_ERR://修改失败
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
                
            case PutawayProductActivity.MSG_REMOE_SUC://删除成功
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("删除成功");
                setResult(2000);
                finish();
                ProductDetailsPageActivity.instance.finish();
                break;
                
            case PutawayProductActivity.MSG_REMOE_ERR://删除失败
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
                
            case PutawayProductActivity.MSG_UP_OFF_SUC://上下架成功
                getProgressTip().dismissLoadingDialog();
                // arg1 carries the status requested in upOffProduct: 1 shows the listed toast, and
                // anything else shows the delisted toast.
                int status = msg.arg1;
                if(status == 1){
                    getToastTip().showToast("上架成功");
                }else{
                    getToastTip().showToast("下架成功");
                }
                setResult(2000);
                finish();
                ProductDetailsPageActivity.instance.finish();
                break;
                
            case PutawayProductActivity.MSG_UP_OFF_ERR://上下架失败
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
                
            default:
                break;
        }
    }

    /**
     * 校验商品参数
     */
    private void checkArgs() {
        // Reads every field whatever the mode. The spec checkbox decides which of them are
        // checked.
        productTitle = mPutawayEditTitle.getText().toString();
        productAddress = mPutawayEditAddress.getText().toString();
        productPrice = mPutawaySellingPrice.getText().toString();
        productMarketPrice = mPutawayMarketPrice.getText().toString();
        productStock = mPutawayProductStock.getText().toString();
        productDesc = mPutawayDetailsDesc.getText().toString();
        productAttr = mPutawayAttrEdit.getText().toString();

        // Checks run in order and stop at the first failure with a toast, and nothing is sent.
        // Classification is required only for new products, because modifyProduct falls back to
        // the stored lists.
        if (TextUtils.isEmpty(productTitle)) {
            getToastTip().showToast("商品标题不能为空");
            return;
        } else if (target != FROM_STORE_MODIFY && checkedClassify == null) {
            getToastTip().showToast("请选择商品分类");
            return;
        } else if (TextUtils.isEmpty(productAddress)) {
            getToastTip().showToast("发货地不能为空");
            return;
        } else if (mPutawaySpecsAttr.isChecked()) {// 多规格
            if (TextUtils.isEmpty(productAttr)) {
                getToastTip().showToast("属性规格不能为空");
                return;
            }
        } else {// 单规格
            if (TextUtils.isEmpty(productPrice)) {
                getToastTip().showToast("售价不能为空");
                return;
            } else if (TextUtils.isEmpty(productMarketPrice)) {
                getToastTip().showToast("市场价不能为空");
                return;
            } else if (TextUtils.isEmpty(productStock)) {
                getToastTip().showToast("库存不能为空");
                return;
            }
        }
        // Banner images, description and detail images are required in every mode.
        if (bannerImgs == null || bannerImgs.size() == 0) {
            getToastTip().showToast("请选择商品详情Banner");
            return;
        } else if (TextUtils.isEmpty(productDesc)) {
            getToastTip().showToast("商品详情描述不能为空");
            return;
        } else if (productImgs == null || productImgs.size() == 0) {
            getToastTip().showToast("请选择商品详情图片");
            return;
        }
        /** 完成参数校验提交商品 */
        if(target == FROM_STORE_MODIFY){
            // Saving an edit keeps a delisted product (state 2) delisted; any other state is sent 1.
            modifyProduct(mProductInfo.productState == 2 ? 2 : 1);
        }else{
            submitProduct();
        }
    }
    
    /**
     * 提交商品上架接口
     */
    private void submitProduct() {
        // handleMsg dismisses the loading dialog on both success and error.
        getProgressTip().showLoadingDialog("正在上架中···");
        AddProductReq req = new AddProductReq();
        req.title = productTitle;
        List<String> classifyIdLists = new ArrayList<String>();
        // Sends only the last chosen classification id, so picks with ids 3 then 17 send ["17"].
        // classifyList is sent as an empty list.
        classifyIdLists.add(String.valueOf(checkedClassify.get(checkedClassify.size() - 1).classifyId));
        req.classifyIdList = classifyIdLists;
        List<String> classifyLists = new ArrayList<String>();
        req.classifyList = classifyLists;
        req.isPost = 1;
        if (mPutawaySpecsAttr.isChecked()) {// 多属性规格
            req.gogalProductAttrList = inputAttrs;
            // Multi-spec sends prices of "0" and stock 0, with the spec entries in the attribute
            // list.
            req.marketPrice = "0";
            req.price = "0";
            req.stock = 0;
        } else { // 单价格规格
            req.marketPrice = productMarketPrice;
            req.price = productPrice;
            // parseInt needs the stock text to be a plain integer such as "25".
            req.stock = Integer.parseInt(productStock);
            req.gogalProductAttrList = null;
        }
        req.desc = productDesc;
        req.shipped = productAddress;
        req.detailsImage = productImgs;
        req.pictures = bannerImgs;
        // Only the first video is sent; an empty string means none.
        if(localBannerVideos != null && !localBannerVideos.isEmpty()){
            req.videoUrl = localBannerVideos.get(0);
        }else{
            req.videoUrl = "";
        }
         // The callbacks only post messages, and handleMsg makes all view changes.
         CmdConnector.sendRequest(CmdCommand.CMD_ADD_PRODUCT_V2, req, AddProductRsp.class, new CmdCallback() {

             @Override
             public void onSuccess(BaseResponse data) {
                 AddProductRsp rsp = (AddProductRsp) data;
                 getHandler().obtainMessage(MSG_SUBMIT_SUC, rsp.productInfo).sendToTarget();
             }

             @Override
             public void onError(int error, String msg) {
                 getHandler().obtainMessage(MSG_SUBMIT_ERR, msg).sendToTarget();
             }
         });
    }
    
    /**
     * 修改商品上架接口
     */
    private void modifyProduct(int status) {
        getProgressTip().showLoadingDialog("正在修改中···");
        ModifyProductReq req = new ModifyProductReq();
        req.pictures = bannerImgs;
        req.detailsImage = productImgs;
        // Sends the full chain of ids and names from a new pick, while submitProduct sends only
        // the last id.
        List<String> classifyIds = new ArrayList<String>();
        List<String> classifyNames = new ArrayList<String>();
        if (checkedClassify != null) {
            for (int i = 0; i < checkedClassify.size(); i++) {
                classifyIds.add(String.valueOf(checkedClassify.get(i).classifyId));
                classifyNames.add(checkedClassify.get(i).classifyName);
            }
            req.classifyIdList = classifyIds;
            req.classifyList = classifyNames;
        } else {// 无更改分类
            req.classifyIdList = mProductInfo.classifyIdList;
            req.classifyList = mProductInfo.classifyList;
        }
        req.desc = productDesc;
        req.isPost = mProductInfo.isPost;
        // livePrice is taken from the stored product price, not from the form.
        req.livePrice = mProductInfo.price;
        req.productId = mProductInfo.productId;
        req.isPost = 1;
        if (mPutawaySpecsAttr.isChecked()) {// 多属性规格
            req.productAttrList = inputAttrs;
            // Multi-spec keeps the stored price, market price and stock unchanged.
            req.marketPrice = mProductInfo.marketPrice;
            req.price = mProductInfo.price;
            req.stock = mProductInfo.stock;
        } else { // 单价格规格
            req.marketPrice = productMarketPrice;
            req.price = productPrice;
            req.stock = Integer.parseInt(productStock);
            req.productAttrList = null;
        }
        req.shipped = productAddress;
        req.title = productTitle;
        if(localBannerVideos != null && !localBannerVideos.isEmpty()){
            req.videoUrl = localBannerVideos.get(0);
        }else{
            // Without a picked video, the stored videoUrl is sent as it is, even if null.
            req.videoUrl = mProductInfo.videoUrl;
        }
        req.status = status;
        // Shares the command with upOffProduct; this path posts MSG_MODIFY_SUC or MSG_MODIFY_ERR.
        CmdConnector.sendRequest(CmdCommand.CMD_MODIFY_PRODUCT_V4, req, AddProductRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                AddProductRsp rsp = (AddProductRsp) data;
                getHandler().obtainMessage(MSG_MODIFY_SUC, rsp.productInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_MODIFY_ERR, msg).sendToTarget();
            }
        });
    }
    
    /**
     * 删除商品
     * @param product
     */
    private void showDeleteCofirm(ProductInfo product) {
        // The confirm button reads product.productId when pressed, so product must be non-null;
        // the left button confirms and the right one only dismisses.
        final TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
        window.setMessage(R.string.product_delete_message);
        window.setLeftBtn(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteProduct(product.productId);
            }
        });
        window.setRightBtnText(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.show();
    }
    
    /**
     * 删除商品
     * @param productId
     */
    private void deleteProduct(long productId) {
        getProgressTip().showLoadingDialog("删除中···");
        DeleteProductReqV2 req = new DeleteProductReqV2();
        req.productId = productId;
        // Success posts an empty message. An error puts the code in arg1 and the text in obj, and
        // handleMsg reads only obj.
        CmdConnector.sendRequest(CmdCommand.CMD_DELETE_PROGRAM_V2, req, BaseResponse.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(MSG_REMOE_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_REMOE_ERR, error, 0, msg).sendToTarget();
            }
        });
    }
    
    /**
     * 修改商品状态
     * @param status 1:上架、2:下架
     */
    private void upOffProduct(final int status) {
        // A partial modify on the same command as a full edit, carrying only the id, the new
        // status and the stock.
        getProgressTip().showLoadingDialog("");
        ModifyProductReq req = new ModifyProductReq();
        req.productId = mProductInfo.productId;
        req.status = status;
        // Stock is copied from the stored product, not from the form.
        req.stock = mProductInfo.stock;
        CmdConnector.sendRequest(CmdCommand.CMD_MODIFY_PRODUCT_V4, req, AddProductRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                AddProductRsp rsp = (AddProductRsp) data;
                getHandler().obtainMessage(MSG_UP_OFF_SUC, status, 0, rsp.productInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_UP_OFF_ERR, status, 0, msg).sendToTarget();
            }
        });
    }

}
