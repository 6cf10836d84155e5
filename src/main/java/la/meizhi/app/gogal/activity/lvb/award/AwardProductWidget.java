/*
 * Shows a popup where the user picks a quantity and a shipping address for an award gift and then
 * submits it. The constructor requests the gift details over the network. The reply is posted to a
 * handler, and handleMsg then builds the popup through setLayout and initView and fills it through
 * bindData, so no view exists until that reply arrives. The quantity field is the shared state:
 * plus and minus taps post new values through the handler, the text watcher clamps each edit to
 * the product stock and copies it into giftInfo, and the click handlers pass giftInfo to the
 * listener.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.GetAwardGiftReq;
import la.meizhi.app.gogal.proto.award.GetAwardGiftRsp;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.ValidateHelper;

public class AwardProductWidget extends MultilayerBaseFragment implements Handler.Callback{

    private RelativeLayout mBaseLayout;
    private ImageView mAwardBack;
    private ImageView mAwardClose;
    private ImageView mAwardPic,mAwardGift;
    private TextView mAwardTitle,mAwardPrice,mProductAddress,mAwardOrder;
    private ImageView mProductAdd,mProductCut;
    private EditText mProductEidtNum;

    private Context context;
    private PopupFloatWindow popupFloatWindow;
    private OnAwardProductListener onAwardProductListener;
    private ReceiptAddress address;
    /**
     * Quantity passed in by the caller. When it is nonzero it wins over the count stored in the
     * fetched gift (see bindData).
     */
    private long giftCount;
    /**
     * Set only when the detail request succeeds. The views and listeners are created after it is
     * set, so their handlers can read it.
     */
    private GiftInfo giftInfo;
    public static final int CODE_AWARD_PRODUCT = 5000;
    /**
     * Message codes for handleMsg. The first two report the outcome of the detail request, and the
     * rest carry a new quantity to write into the field.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1;
    private static final int MSG_LOAD_LIST_FAIL = 2;
     private static final int MSG_NUM_ADD = 3;
    private static final int MSG_NUM_CUT = 4;
    private static final int MSG_NUM_EDIT = 5;

    /**
     * Handler that receives both the network results and the quantity updates; this class is
     * passed in as its callback.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);

    /**
     * Nothing is shown here. With a non-null id the popup appears only after the detail request
     * succeeds; with a null id this constructor makes neither a request nor a popup.
     */
    public AwardProductWidget(Context context, Long id, ReceiptAddress address, long count) {
        this.context = context;
        this.address = address;
        this.giftCount = count;
        if (id != null) {
            getAwardList(id);
        }
    }

    /**
     * Creates the popup and shows it centred. The context must be an Activity because of the cast,
     * and this runs before initView so that the views exist.
     */
    public void setLayout() {
        popupFloatWindow = new PopupFloatWindow((Activity)context);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_award_product,null);
        popupFloatWindow.initWindow(view, -1, -1);
        popupFloatWindow.showAtLocation(Gravity.CENTER,0,0);
        popupFloatWindow.setTouchable(true);
        popupFloatWindow.setOutsideTouchable(false);
        popupFloatWindow.setFocusable(true);
        initView(view);
    }
    private void initView(View view) {
        mBaseLayout = (RelativeLayout) view.findViewById(R.id.base_widget_award_product);
        mBaseLayout.setOnClickListener(clickListener);

        mAwardBack = (ImageView) view.findViewById(R.id.award_product_back);
        mAwardBack.setOnClickListener(clickListener);
        mAwardClose = (ImageView) view.findViewById(R.id.award_product_close);
        mAwardClose.setOnClickListener(clickListener);

        mAwardPic = (ImageView) view.findViewById(R.id.award_product_pic);
        mAwardPic.setOnClickListener(clickListener);
        mAwardGift = (ImageView) view.findViewById(R.id.award_product_gift);
        mAwardTitle = (TextView) view.findViewById(R.id.award_product_title);
        mAwardPrice = (TextView) view.findViewById(R.id.award_product_price);

        mProductAdd = (ImageView) view.findViewById(R.id.award_product_num_add);
        mProductAdd.setOnClickListener(clickListener);
        mProductCut = (ImageView) view.findViewById(R.id.award_product_num_cut);
        mProductCut.setOnClickListener(clickListener);
        mProductEidtNum = (EditText) view.findViewById(R.id.award_product_num);
        mProductEidtNum.addTextChangedListener(textWatcher);
        // The watcher is attached before this initial setText, so the starting count already goes
        // through stock clamping and is copied into giftInfo.
        mProductEidtNum.setText(String.valueOf(giftCount));

        mProductAddress = (TextView) view.findViewById(R.id.award_product_address);
        mProductAddress.setOnClickListener(clickListener);
        // Without an address the label prompts the user to add one. A tap on it reaches onAddress
        // in either case.
        if (address == null){
            mProductAddress.setText(R.string.award_add_new_address);
        }else{
            mProductAddress.setText(address.address);
        }
        mAwardOrder = (TextView) view.findViewById(R.id.award_product_order);
        // The order button stays hidden until bindData runs.
        mAwardOrder.setVisibility(View.GONE);
        mAwardOrder.setOnClickListener(clickListener);
    }
    
    /**
     * Fills the views from the fetched gift. It needs initView to have run, and
     * productInfo.pictures must hold at least one entry.
     */
    public void bindData(GiftInfo giftInfo) {
        mAwardOrder.setVisibility(View.VISIBLE);
        String url = giftInfo.productInfo.pictures.get(0);
        if (!StringUtils.isNull(url)){
            // Appends a fixed 300 by 300 resize query to the image URL. An empty URL falls back to
            // a bundled drawable, and the gift picture is handled the same way.
            url += "?imageView2/1/w/300/h/300";
             ImageLoader.getInstance().displayImage(url, mAwardPic, DisplayImageUtils.getOptionForProgram());
        }else {
            ImageLoader.getInstance().displayImage("drawable://2130837895", mAwardPic, DisplayImageUtils.getOptionForProgram());
        }
        String giftPic = giftInfo.giftPic;
        if (!StringUtils.isNull(giftPic)){
            giftPic += "?imageView2/1/w/300/h/300";
            ImageLoader.getInstance().displayImage(giftPic, mAwardGift, DisplayImageUtils.getOptionForProgram());
        }else {
            ImageLoader.getInstance().displayImage("drawable://2130837895", mAwardGift, DisplayImageUtils.getOptionForProgram());
        }
        mAwardTitle.setText(giftInfo.productInfo.title);
        mAwardPrice.setText(context.getString(R.string.app_cny) + giftInfo.productInfo.price);
        // Starting quantity is the constructor count if nonzero, else the gift's own count if it
        // is set and nonzero, else 1. Example: a count of 0 with giftInfo.giftCount 3 gives 3, and
        // a count of 0 with a null giftCount gives 1.
        if (giftCount == 0){
            if (giftInfo.giftCount ==null || giftInfo.giftCount == 0){
                mProductEidtNum.setText(String.valueOf(1));
            }else{
                mProductEidtNum.setText(String.valueOf(giftInfo.giftCount));
            }
        }else {
            mProductEidtNum.setText(String.valueOf(giftCount));
        }

    }
    /**
     * Writes to the address label, so setLayout must have run first. The address must be non-null,
     * and an empty address text shows a blank label.
     */
    public void setAddress(ReceiptAddress address){
        this.address = address;
        mProductAddress.setText(ValidateHelper.isEmptyString(address.address)?"":address.address);
    }

    /**
     * Sends the detail request. Success posts the returned GiftInfo and failure posts
     * MSG_LOAD_LIST_FAIL, which leaves all view work to handleMsg.
     */
    public void getAwardList(long giftId){
        GetAwardGiftReq request = new GetAwardGiftReq();
        request.giftId = giftId;
        CmdConnector.sendRequest(CmdCommand.CMD_AWARD_DETAILS, request, GetAwardGiftRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                GetAwardGiftRsp response = (GetAwardGiftRsp) data;
                mHandlerBinder.getHandler().obtainMessage(MSG_LOAD_LIST_SUCCESS, response.giftInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_LOAD_LIST_FAIL);
            }
        });
    }

    /**
     * Copies the field into giftInfo before the popup closes.
     */
    public void setCount() {
        String stringNum = mProductEidtNum.getText().toString();
        // The text watcher clears the field when 0 is typed
        if ("".equals(stringNum)) {
            return;
        }
        int num = Integer.parseInt(stringNum);
        if (giftInfo != null) {
            giftInfo.setGiftCount(num);
        }
    }

    /**
     * Back, picture and address taps save the count and close the popup before calling the
     * listener. Background and close taps only dismiss the popup.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switch (v.getId()){
               case R.id.base_widget_award_product:
                   popupFloatWindow.dismiss();
                   break;
               case R.id.award_product_back:
                   setCount();
                   popupFloatWindow.dismiss();
                   if (onAwardProductListener != null){
                       onAwardProductListener.onBack();
                   }
                   break;
               case R.id.award_product_close:
                   popupFloatWindow.dismiss();
                   break;
               case R.id.award_product_pic:
                   setCount();
                   popupFloatWindow.dismiss();
                   if (onAwardProductListener != null){
                       onAwardProductListener.onClickPic(giftInfo.productInfo);
                   }
                   break;
               case R.id.award_product_num_add:
                   // Posts one more than the current value, but only if giftInfo and its product
                   // are loaded and the stock is at least that value. Example: stock 5 with a
                   // field of 4 posts 5; with a field of 5 it posts 6, which the text watcher then
                   // sets back to 5 with a toast.
                   if (!"".equals(mProductEidtNum.getText().toString())){
                       int variety = Integer.parseInt(mProductEidtNum.getText().toString());
                       if (giftInfo != null && giftInfo.productInfo != null && giftInfo.productInfo.stock >=variety){
                           variety++;
                           mHandlerBinder.getHandler().obtainMessage(MSG_NUM_ADD,variety).sendToTarget();
                       }
                   }
                   break;
               case R.id.award_product_num_cut:
                   if (!"".equals(mProductEidtNum.getText().toString())){
                       int warriety = Integer.parseInt(mProductEidtNum.getText().toString());
                       // The value never goes below 1: a field of 1 posts nothing.
                       if (warriety > 1){
                           warriety--;
                           mHandlerBinder.getHandler().obtainMessage(MSG_NUM_CUT,warriety).sendToTarget();
                       }
                   }
                   break;
               case R.id.award_product_address:
                   setCount();
                   popupFloatWindow.dismiss();
                   if (onAwardProductListener != null){
                       onAwardProductListener.onAddress(giftInfo);
                   }
                   break;
               case R.id.award_product_order:
                   // Submitting needs an address and a non-empty quantity, and each missing one
                   // shows a toast. Otherwise the popup closes, the count is stored, and it is
                   // passed on narrowed to int for the listener.
                   if (address == null){
                       Toast.makeText(context, "请选择发货地址", Toast.LENGTH_SHORT).show();
                   }else{
                       if ("".equals(mProductEidtNum.getText().toString().trim())){
                         Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
                       }else{
                           popupFloatWindow.dismiss();
                           long count = Long.parseLong(mProductEidtNum.getText().toString());
                           giftInfo.setGiftCount(count);
                           if (onAwardProductListener != null){
                               onAwardProductListener.onPayAward(address, giftInfo, (int) count);
                           }
                       }
                   }
                   break;
           }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s. Trimming makes text of only spaces count as
            // empty.
            String num = mProductEidtNum.getText().toString().trim();
            if (num != null && num.length()>0){
                long value;
                try {
                    value = Long.parseLong(num);
                } catch (NumberFormatException e) {
                    // Too many digits to hold, so it is treated as above stock.
                    value = Long.MAX_VALUE;
                }
                // Zero is cleared to empty text. That setText re-enters this watcher through the
                // empty branch, which stores 0 again.
                if (value == 0){
                    mProductEidtNum.setText("");
                    giftInfo.setGiftCount(0);
                    return;
                }
                // Above stock, the field is rewritten to the stock value, the cursor moves to the
                // end, and the re-entered watcher sees an in-range number. Example: with stock 10,
                // typing 25 leaves the field at 10 and the count at 10.
                if (value > giftInfo.productInfo.stock){
                    Toast.makeText(context,"数量不能增加了",Toast.LENGTH_SHORT).show();
                    mProductEidtNum.setText(String.valueOf(giftInfo.productInfo.stock));
                    mProductEidtNum.setSelection(mProductEidtNum.getText().toString().trim().length());
                    giftInfo.setGiftCount(giftInfo.productInfo.stock);
                }else {
                    giftInfo.setGiftCount(value);
                }
            }else{
                giftInfo.setGiftCount(0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only the load-success and quantity messages are handled here; a load failure matches no
     * case.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_LIST_SUCCESS:
                giftInfo = (GiftInfo) msg.obj;
                // giftInfo is assigned before setLayout because the initial setText in initView
                // triggers the text watcher, which reads it.
                setLayout();
                bindData(giftInfo);
                break;
            case MSG_NUM_ADD:
                // The quantity messages only rewrite the field, so the text watcher does the
                // clamping and storing.
                int addVariety = (int)msg.obj;
                mProductEidtNum.setText(String.valueOf(addVariety));
                break;
             case MSG_NUM_CUT:
                int cutVariety = (int)msg.obj;
                mProductEidtNum.setText(String.valueOf(cutVariety));
                break;
             case MSG_NUM_EDIT:
                int eidtVariety = (int)msg.obj;
                mProductEidtNum.setText(String.valueOf(eidtVariety));
                break;
        }
    }

    public void setOnAwardProductListener(OnAwardProductListener onAwardProductListener){
        this.onAwardProductListener = onAwardProductListener;
    }

    /**
     * Each call comes after the popup closes: onAddress, onClickPic and onBack come from their
     * taps, and onPayAward comes from a valid submit.
     */
    public interface OnAwardProductListener{
        void onAddress(GiftInfo giftInfo);
        void onClickPic(ProductInfo productInfo);
        void onBack();
        void onPayAward(ReceiptAddress address, GiftInfo giftInfo, int num);
    }

}
