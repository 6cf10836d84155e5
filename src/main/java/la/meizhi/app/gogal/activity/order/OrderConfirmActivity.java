/*
 * Shows an order confirmation screen for a single product bought from one seller, and turns the
 * user's choices into an order-creation request. onCreate reads the product, seller and program
 * from the Intent, lays out product and seller data, then asks the server for the default address
 * and for coupons. Quantity changes, from the plus and minus buttons or from typing, all update
 * buyNumber and recompute the displayed totals from product.price, which fillData may overwrite
 * first. Network callbacks do not touch views directly; they post messages that handleMsg applies.
 * Confirming opens OrderDetailActivity for the first order the server returns and closes this
 * screen.
 */
package la.meizhi.app.gogal.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.HideSoftInput;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.OrderCouponInfo;
import la.meizhi.app.gogal.entity.OrderProductInfo;
import la.meizhi.app.gogal.entity.OrderSellersInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListReqV2;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListRspV2;
import la.meizhi.app.gogal.proto.order.CreateOrderInfoReq;
import la.meizhi.app.gogal.proto.order.CreateOrderInfoRsp;
import la.meizhi.app.gogal.proto.order.GetAddressListReq;
import la.meizhi.app.gogal.proto.order.GetAddressListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.EditTextUtils;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.ValidateHelper;

public class OrderConfirmActivity extends BaseActivity {

    private static final int PAGE_COUNT = 10;
    private int mPage = 1;

    /**
     * Extras this screen reads in onCreate; the product and seller are Parcelables and the program
     * id is a long.
     */
    public static final String INTENT_EXTRA_PRODUCT = "intent.extra.product";
    public static final String INTENT_EXTRA_USER = "intent.extra.user";
    public static final String INTENT_EXTRA_PROGRAM = "intent.extra.program";

    /**
     * The address screens are expected to finish with a result code equal to their request code,
     * which is what onActivityResult checks, not RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_ADDRESS = 321;
    public static final int REQUEST_CODE_SEL_ADDRESS = 322;

    private TextView uName;
    private TextView uTel;
    private TextView uAddress;

    private ImageView sellerImage;
    private TextView sellerName;

    private ImageView prdImage;
    private TextView prdName;
    private TextView prdPrice;
    private TextView productAttr;
    private EditText num;
    private TextView post;
    private TextView money;
    private TextView remark;
    private TextView coupon;
    private TextView toastAddress;
    private TextView total;

    private Button cut;
    private Button plus;
    private Button btnConfirm;
    private RelativeLayout reCoupon;

    private View itemRoot;
    private View itemAddress;

    /**
     * Seller shown in the header; createOrder and the coupon picker both read its userId, so these
     * paths assume it was supplied.
     */
    private UserInfo saler;
    /**
     * Stays 0 when the Intent has no program extra, and createOrder only sets the program id when
     * it is non-zero.
     */
    private long programId;
    /**
     * Its price field is rewritten by fillData to the attribute, seckill, live or activity price,
     * and every later total is computed from that rewritten string.
     */
    private ProductInfo product;
    private ReceiptAddress address;

    /**
     * Current quantity; the watcher sets it to 0 when the field is empty, and the minus button
     * never takes it below 1.
     */
    private int buyNumber = 1;
    private int fromType;
    private int videoType;
    /**
     * Id of the coupon picked in OrderCouponActivity; null means no coupon, and it is reset
     * whenever a typed quantity passes the stock check.
     */
    private String userCouponId = null;

    /**
     * The what values callbacks post to the handler; the address ones go through sendMessage, the
     * coupon ones through getHandler directly.
     */
    private static final int MSG_REFRESH_SUC = 0x01;
    private static final int MSG_REFRESH_FAIL = 0x02;
    private static final int MSG_REQ_DEFAULT_ADDRESS_SUC = 0x0a;
    private static final int MSG_REQ_DEFAULT_ADDRESS_FAI = 11;
    private static final int MSG_DISMISS_LOADING = 0x0c;


    private DataKeeper dataKeeper;
    /**
     * Set once the default-address lookup ends, whether or not an address came back, so the
     * address row ignores taps until then.
     */
    private boolean isLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TextWatcher is registered before fillData runs, so the num.setText inside fillData
        // fires onTextChanged and sets buyNumber from product.buyCount before the initial price is
        // computed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        setTitleText(R.string.order_confirm);
        dataKeeper = new DataKeeper(this);
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_order_confirm));
        product = getIntent().getParcelableExtra(INTENT_EXTRA_PRODUCT);
        saler = getIntent().getParcelableExtra(INTENT_EXTRA_USER);
        // A missing program extra yields 0, which createOrder treats as no program.
        programId = getIntent().getLongExtra(INTENT_EXTRA_PROGRAM, 0);
        fromType = getIntent().getIntExtra("payFrom", 0);
        videoType = getIntent().getIntExtra("videoType", 0);
        itemRoot = findViewById(R.id.address_root);
        itemAddress = findViewById(R.id.address_root_input);
        toastAddress = (TextView) findViewById(R.id.address_toast);
        uName = (TextView) findViewById(R.id.name_user);
        uTel = (TextView) findViewById(R.id.tel_user);
        uAddress = (TextView) findViewById(R.id.address_user);
        sellerImage = (ImageView) findViewById(R.id.img_seller_order);
        sellerName = (TextView) findViewById(R.id.name_seller);
        prdImage = (ImageView) findViewById(R.id.image_product);
        prdName = (TextView) findViewById(R.id.name_product);
        prdPrice = (TextView) findViewById(R.id.price_product);
        productAttr = (TextView) findViewById(R.id.attr_product);
        num = (EditText) findViewById(R.id.num_product);
        post = (TextView) findViewById(R.id.post_product);
        money = (TextView) findViewById(R.id.real_obtain_product);
        remark = (TextView) findViewById(R.id.remark_product);
        total = (TextView) findViewById(R.id.pirce_real);
        coupon = (TextView) findViewById(R.id.tv_coupon);
        reCoupon = (RelativeLayout) findViewById(R.id.re_coupon);
        reCoupon.setOnClickListener(clickListener);
        cut = (Button) findViewById(R.id.num_cut);
        plus = (Button) findViewById(R.id.num_plus);
        btnConfirm = (Button) findViewById(R.id.pay_detail_order);
        itemRoot.setOnClickListener(clickListener);
        plus.setOnClickListener(clickListener);
        cut.setOnClickListener(clickListener);
        btnConfirm.setOnClickListener(clickListener);
        // Puts the cursor after the existing text so typing appends digits.
        num.setSelection(num.getText().toString().trim().length());
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = num.getText().toString().trim();
                // A leading zero shows a toast and returns early, so buyNumber and the totals keep
                // their previous values.
                if (number.startsWith("0")) {
                    getToastTip().showToast("输入有误，请重新输入");
                    return;
                }
                if (number != null && number.length() > 0) {
                    buyNumber = Integer.parseInt(number);
                } else {
                    buyNumber = 0;
                }
                // Typing past stock disables both buttons and leaves the totals unchanged; for
                // example with stock 5, typing 8 sets buyNumber to 8 but the price shown stays
                // from the last valid number.
                if (buyNumber > maxBuyCount()) {
                    plus.setEnabled(false);
                    cut.setEnabled(false);
                    getToastTip().showToast("库存不足，请重新输入");
                } else {
                    plus.setEnabled(true);
                    // Within stock, minus is enabled only above 1; 0 from an empty field also
                    // disables it.
                    if (buyNumber <= 1) {
                        cut.setEnabled(false);
                    } else {
                        cut.setEnabled(true);
                    }
                    // Example: buyNumber 3 and price "12.5" give 37.5 before MathUtils.keep
                    // formats it, shown in both fields with a yuan sign.
                    String p = MathUtils.keep(buyNumber * Float.parseFloat(product.price));
                    money.setText("¥" + p);
                    total.setText("¥" + p);
                    // The coupon availability label depends on quantity, so it is refetched and
                    // any previously chosen coupon is dropped.
                    loadCoupon();
                    userCouponId = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fillData();
        getDefaultAddress();
        loadCoupon();
    }

    /**
     * Asks the server which of the user's coupons apply to this product at the current quantity;
     * unlike the picker request, no attribute id is sent here.
     */
    private void loadCoupon() {
        GetUserCouponListReqV2 req = new GetUserCouponListReqV2();
        List<OrderCouponInfo> list = new ArrayList<>();
        OrderCouponInfo info = new OrderCouponInfo();
        info.productId = product.productId;
        info.productNum = buyNumber;
        list.clear();
        list.add(info);
        req.productLists = list;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_COUPONS_V2, req,
                GetUserCouponListRspV2.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUserCouponListRspV2 rsp = (GetUserCouponListRspV2) data;
                        // The coupon list travels as the message object; handleMsg only checks
                        // whether it is empty to set the label.
                        getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.lists).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().sendEmptyMessage(MSG_REFRESH_FAIL);
                    }
                });
    }

    private void fillData() {
        // Coming from pay source 1 forces the starting quantity to 1, whatever buyCount the
        // product carried.
        if (fromType == 1) {
            product.buyCount = 1;
        }
        if (saler != null) {
            String salerImage = saler.headPic;
            if (!StringUtils.isNull(salerImage)) {
                // Only a non-empty head picture URL is loaded, with a fixed size suffix appended
                // to it.
                ImageLoader.getInstance().displayImage(salerImage + "?imageView2/1/w/200/h/200",
                        sellerImage, DisplayImageUtils.getOptionsForHead());
            }
            String salerName = saler.userName;
            if (!StringUtils.isNull(salerName)) {
                sellerName.setText(salerName);
            }
        }

        if (product != null) {
            // Only the first product picture is shown.
            if (product.pictures != null && !product.pictures.isEmpty()) {
                ImageLoader.getInstance().displayImage(product.pictures.get(0) + "?imageView2/1/w/300/h/300",
                        prdImage, DisplayImageUtils.getOptionForProductBg());
            }

            // A chosen attribute replaces the base price with the attribute price; the priceType
            // branches below may replace it again.
            if (product.productAttr != null) {
                productAttr.setVisibility(View.VISIBLE);
                productAttr.setText(product.productAttr.attrName);
                product.price = String.valueOf(product.productAttr.price);
            } else {
                productAttr.setVisibility(View.GONE);
            }
            String pName = product.title;
            if (!StringUtils.isNull(pName)) {
                prdName.setText(pName);
            }
            // Coupons can only be chosen for the regular price type
            if (product.priceType == 0) {
                reCoupon.setClickable(true);
            } else if (product.priceType == 1) {
                reCoupon.setClickable(false);
                if (product.seckillPrice != 0) {
                    product.price = String.valueOf(product.seckillPrice);
                } else if (product.minActivityPrice != 0) {
                    product.price = String.valueOf(product.minActivityPrice);
                }
            } else if (product.priceType == 2) {
                reCoupon.setClickable(false);
                if (product.productAttr != null && product.productAttr.livePrice != 0) {
                    product.price = String.valueOf(product.productAttr.livePrice);
                } else if (product.minActivityPrice != 0) {
                    product.price = String.valueOf(product.minActivityPrice);
                }
            } else if (product.priceType == 3) {
                reCoupon.setClickable(false);
            }
            prdPrice.setText(product.getDisplayPrice());
            // A buyCount of 0 is shown as 1; this setText triggers the watcher, which sets
            // buyNumber.
            num.setText(String.valueOf(product.buyCount == 0 ? 1 : product.buyCount));
            EditTextUtils.setSelection(num);
            // Uses the buyNumber the watcher just set; these two fields are written without the
            // yuan sign the watcher adds.
            String initialPrice = MathUtils.keep(buyNumber * Float.parseFloat(product.price));
            total.setText(initialPrice);
            money.setText(initialPrice);
        }
    }

    /**
     * Copies the chosen address into the header and swaps the empty-address hint for the address
     * block; callers ensure address is not null.
     */
    private void fillAddress() {
        uName.setText(address.consignee);
        uTel.setText(address.contactNumber);
        uAddress.setText(address.address);
        itemAddress.setVisibility(View.VISIBLE);
        toastAddress.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adding and choosing an address both hand back a ReceiptAddress under the same extra; a
        // null result leaves the previous address and display in place.
        if (requestCode == REQUEST_CODE_ADD_ADDRESS && REQUEST_CODE_ADD_ADDRESS == resultCode) {
            address = data.getParcelableExtra("intent.extra.address");
            if (address != null) {
                fillAddress();
            }
        } else if (requestCode == REQUEST_CODE_SEL_ADDRESS && REQUEST_CODE_SEL_ADDRESS == resultCode) {
            address = data.getParcelableExtra("intent.extra.address");
            if (address != null) {
                fillAddress();
            }
        } else if (requestCode == OrderCouponActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CouponInfo info = data.getParcelableExtra("tag");
            String p;
            if (info == null) {
                loadCoupon();
                p = MathUtils.keep(buyNumber * Float.parseFloat(product.price));
                total.setText("¥" + p);
                userCouponId = null;
                return;
            }
            userCouponId = info.getCouponId();
            // Amounts are truncated to whole numbers only for the label text; the total below uses
            // the full discount value.
            int discountMoney = (int) info.getDiscountMoney();
            int reachMoney = (int) info.getReachMoney();
            // Type 0 is shown as a straight reduction, type 1 as spend-X-save-Y; other types leave
            // the label unchanged.
            if (info.getCouponType() == 0) {
                coupon.setText("立减" + String.valueOf(discountMoney));
            } else if (info.getCouponType() == 1) {
                coupon.setText("满" + String.valueOf(reachMoney) + "减" + String.valueOf(discountMoney));
            }
            // The total never goes below zero. Example: price 20 and quantity 2 give 40; a 50
            // discount shows ¥0, a 15 discount shows 25 before formatting.
            if ((float) info.getDiscountMoney() >= buyNumber * Float.parseFloat(product.price)) {
                total.setText("¥" + "0");
            } else {
                p = MathUtils.keep(buyNumber * Float.parseFloat(product.price) - (float) info.getDiscountMoney());
                total.setText("¥" + p);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a one-seller, one-product order from the current address, quantity, attribute and
     * coupon; the caller has already checked that address is not null.
     */
    private void createOrder() {
        CreateOrderInfoReq req = new CreateOrderInfoReq();
        req.address = address.address;
        String sRemark = remark.getText().toString();
        // A remark containing emoji-range characters blocks the request with a toast and sends
        // nothing.
        if (isEmoji(sRemark)) {
            getToastTip().showToast(getString(R.string.remark_no_emoji));
        } else {
            req.consignee = address.consignee;
            req.address = address.address;
            req.contactPhone = address.contactNumber;
            req.postcode = address.code;
            // Pay mode and postage are fixed at 0 for every order built here.
            req.payMode = 0;
            OrderProductInfo orderProductInfo = new OrderProductInfo();
            if (programId != 0) {
                orderProductInfo.programId = programId;
            }
            // Attribute id 0 stands for a product without a chosen attribute, matching the coupon
            // picker request.
            if (product.productAttr != null) {
                orderProductInfo.productAttrId = product.productAttr.attrId;
            } else {
                orderProductInfo.productAttrId = 0;
            }
            orderProductInfo.buyCount = buyNumber;
            orderProductInfo.productId = (long) product.productId;
            OrderSellersInfo orderSellersInfo = new OrderSellersInfo();
            orderSellersInfo.sellerId = saler.userId;
            // The coupon id is attached only when one was picked and not since reset by a quantity
            // change.
            if (userCouponId != null)
                orderSellersInfo.userCouponId = userCouponId;
            orderSellersInfo.postage = Double.parseDouble("0");
            orderSellersInfo.buyerRemark = StringUtils.isNull(sRemark) ? "" : sRemark;
            orderSellersInfo.productIdList.add(orderProductInfo);
            req.orderDetail.add(orderSellersInfo);
            // The loading dialog is dismissed through MSG_DISMISS_LOADING on both success and
            // error.
            getProgressTip().showLoadingDialog("");
            CmdConnector.sendRequest(CmdCommand.CMD_CREATE_ORDER_V3, req, CreateOrderInfoRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    CreateOrderInfoRsp rsp = (CreateOrderInfoRsp) data;
                    sendMessage(MSG_DISMISS_LOADING, null);
                    Intent intent = new Intent(OrderConfirmActivity.this, OrderDetailActivity.class);
                    // Only the first order in the response is passed on, with its order number
                    // converted to a string.
                    intent.putExtra("orderId", rsp.orderList.get(0).orderId);
                    intent.putExtra("orderSn", String.valueOf(rsp.orderList.get(0).orderSn));
                    intent.putExtra("isAlreadyBuy", true);
                    intent.putExtra("idDisplayPay", true);
                    intent.putExtra(INTENT_EXTRA_PRODUCT, product);
                    intent.putExtra("payFrom", fromType);
                    intent.putExtra("videoType", videoType);
                    // Agent flag is 1 for any non-zero agentPid, else 0.
                    intent.putExtra("isAgent", product.agentPid == 0 ? 0 : 1);
                    startActivity(intent);
                    if (dataKeeper != null) {
                        // The stored coupon choice is cleared before this screen finishes, the
                        // same key onDestroy clears.
                        dataKeeper.removeData("key.choose.coupon").commit();
                    }
                    finish();
                }

                @Override
                public void onError(int error, String msg) {
                    sendMessage(MSG_DISMISS_LOADING, msg);
                }
            });
        }
    }

    /**
     * Called after the buttons already changed buyNumber; going over stock undoes the step instead
     * of updating the field. Example: stock 5, quantity 5, plus makes 6, which is reset to 5 with
     * a toast.
     */
    private void calculate() {
        if (buyNumber > maxBuyCount()) {
            buyNumber -= 1;
            getToastTip().showToast("库存不足");
        } else {
            // Setting the text also fires the watcher, which repeats the price update, refetches
            // coupons and clears the chosen coupon.
            num.setText(String.valueOf(buyNumber));
            num.setSelection(num.getText().toString().trim().length());
            String p = MathUtils.keep(buyNumber * Float.parseFloat(product.price));
            money.setText("¥" + p);
            total.setText("¥" + p);
        }
    }

    // The chosen option's stock when an option was chosen, else the product stock.
    private long maxBuyCount() {
        return product.productAttr != null ? product.productAttr.stock : product.stock;
    }

    /**
     * Requests one default address from the first page; the first entry returned, if any, becomes
     * the current address.
     */
    private void getDefaultAddress() {
        GetAddressListReq req = new GetAddressListReq();
        req.isDefault = 1;
        req.pageNum = 1;
        req.pageSize = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_ADDRESS_LIST, req, GetAddressListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetAddressListRsp rsp = (GetAddressListRsp) data;
                // No default address yet: treat like a failed lookup
                if (rsp.addressList == null || rsp.addressList.isEmpty()) {
                    sendMessage(MSG_REQ_DEFAULT_ADDRESS_FAI, null);
                    return;
                }
                sendMessage(MSG_REQ_DEFAULT_ADDRESS_SUC, rsp.addressList.get(0));
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(MSG_REQ_DEFAULT_ADDRESS_FAI, msg);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_REQ_DEFAULT_ADDRESS_SUC:
                isLoaded = true;
                // Address lookup success fills the header; failure only marks loading as finished,
                // leaving address null so the row opens the add screen.
                address = (ReceiptAddress) msg.obj;
                fillAddress();
                break;
            case MSG_REQ_DEFAULT_ADDRESS_FAI:
                isLoaded = true;
                break;
            case MSG_DISMISS_LOADING:
                // A null object means success or no error text, so only the dialog is dismissed.
                String Msg = (String) msg.obj;
                if (Msg != null) {
                    getToastTip().showToast(Msg);
                }
                getProgressTip().dismissLoadingDialog();
                break;
            case MSG_REFRESH_SUC:
                // Both coupon outcomes hide the loading view; a failed request leaves the label as
                // it was.
                hideLoadingView();
                List<CouponInfo> data = (List<CouponInfo>) msg.obj;
                if (ValidateHelper.isNotEmptyCollection(data)) {
                    coupon.setText("可用");
                } else {
                    coupon.setText("无可用");
                }
                break;
            case MSG_REFRESH_FAIL:
                hideLoadingView();
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.num_cut:
                    // Minus stops at 1; plus has no bound here because calculate enforces stock.
                    if (buyNumber > 1) {
                        buyNumber -= 1;
                        calculate();
                    }
                    break;
                case R.id.num_plus:
                    buyNumber += 1;
                    calculate();
                    break;
                case R.id.address_root:
                    // Taps before the default-address lookup finishes are ignored.
                    if (isLoaded) {
                        if (address == null) {
                            Intent intent = new Intent(OrderConfirmActivity.this, AddAddressActivity.class);
                            // With no address yet the add screen opens in create mode; otherwise
                            // the list screen opens with the current address id for selection.
                            intent.putExtra("intent.extra.edit", false);
                            startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
                        } else {
                            Intent intent = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                            intent.putExtra("TAG", 2);
                            intent.putExtra("intent.extra.address.id", address.addressId);
                            startActivityForResult(intent, REQUEST_CODE_SEL_ADDRESS);
                        }
                    }
                    break;
                case R.id.pay_detail_order:
                    // Confirm requires an address, so createOrder can read its fields directly.
                    if (address == null) {
                        getToastTip().showToast(R.string.error_no_address);
                    } else {
                        createOrder();
                    }
                    break;
                case R.id.re_coupon:
                    // The picker gets the same product and quantity as loadCoupon, plus the
                    // attribute id (0 when there is none).
                    Intent intent = new Intent(OrderConfirmActivity.this, OrderCouponActivity.class);
                    List<OrderCouponInfo> list = new ArrayList<>();
                    OrderCouponInfo info = new OrderCouponInfo();
                    info.productId = product.productId;
                    info.productNum = buyNumber;
                    if (product.productAttr == null) {
                        info.attrId = 0;
                    } else {
                        info.attrId = product.productAttr.attrId;
                    }
                    list.clear();
                    list.add(info);
                    // The seller id is sent so the picker can limit coupons to this seller; the
                    // result comes back under REQUEST_CODE.
                    intent.putExtra("user.id", saler.userId);
                    intent.putParcelableArrayListExtra("order.info.list", (ArrayList<? extends Parcelable>) list);
                    startActivityForResult(intent, OrderCouponActivity.REQUEST_CODE);
                    break;
            }
        }
    };

    /*
  * 匹配emoji表情
  */
    public boolean isEmoji(String string) {
        // Compiled on each call; find returns true if any character lies in the two surrogate-pair
        // ranges or in U+2600 to U+27FF.
        Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(string);
        return m.find();
    }

    @Override
    protected void onDestroy() {
        // Clears the stored coupon choice so it does not carry over to another confirmation
        // screen.
        super.onDestroy();
        clearData();
    }

    public void clearData() {
        // Removes the coupon key and commits the change; safe to call when dataKeeper is null.
        if (dataKeeper != null) {
            dataKeeper.removeData("key.choose.coupon").commit();
        }
    }
}
