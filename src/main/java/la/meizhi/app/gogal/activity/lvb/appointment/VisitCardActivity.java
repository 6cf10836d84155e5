/*
 * Builds a shareable invitation card for either a live room or a seller's store, chosen by the int
 * extra under CODE_CARD_TYPE; a missing extra means live. onCreate reads the user and room from a
 * bundle extra and finds the views. bindData then fills the card texts, loads the avatar and asks
 * ZxingCreater for a QR code, whose bitmap comes back through mOnZxingListener. For the store card
 * a product-list request also runs, and its total reaches handleMsg through the activity handler
 * to fill the top message line. Save and share both render the mVisitCardBase layout to a bitmap
 * and write it with SaveBitmapHelper; share then opens a system chooser once the file is written.
 */
package la.meizhi.app.gogal.activity.lvb.appointment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductListReqV2;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.TextUtils;
import la.meizhi.app.utils.bitmap.SaveBitmapHelper;
import la.meizhi.app.utils.bitmap.VisitCardBuilder;
import la.meizhi.app.utils.bitmap.ZxingCreater;

/**
 * 名片/二维码展示
 *
 */
public class VisitCardActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Card type values read from the CODE_CARD_TYPE extra; any other value leaves the title unset
     * and makes bindData do nothing.
     */
    public static final int CART_TYPE_LIVE = 0;
    public static final int CART_TYPE_STORE = 1;

    public static final String CODE_CARD_TYPE = "card_type";

    private int mCardType;
    private Intent mIntent;
    private Bundle mBundle;
    private UserInfo mUserInfo;
    private ProgramRoom mProgramRoom;

    private RelativeLayout mVisitCardBase;
    private RelativeLayout mVisitImageType;
    private LinearLayout mVisitCardBottom;

    private TextView mVisitCardSave;
    private TextView mVisitCardShare;

    private ImageView mVisitCardPic;
    private ImageView mVisitCardBarcode;
    private TextView mVisitCardMessageUp;
    private TextView mVisitCardMessageRight;
    private TextView mVisitCardMessageDown;

    private TextView mVisitCardTitle;
    private TextView mVisitCardNotic;

    private ZxingCreater mZxingCreater;

    /**
     * What codes posted by loadProductList's callback and dispatched in handleMsg; only the
     * success code changes the view.
     */
    private static final int MSG_LOAD_PRODUCT_SUC = 1;
    private static final int MSG_LOAD_PRODUCT_ERR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_card);
        // 获取类型
        mCardType = getIntent().getIntExtra(CODE_CARD_TYPE,0);

        if(mCardType == CART_TYPE_LIVE)
            setTitleText("直播邀请");
        else if(mCardType == CART_TYPE_STORE)
            setTitleText("星店邀请");

        mZxingCreater = new ZxingCreater();
        mZxingCreater.setOnZxingListener(mOnZxingListener);

        // The extras bundle is stored under the Bundle class's toString() key, and the user and
        // room under their own classes' keys, so the launching code must use exactly those keys.
        mBundle = getIntent().getBundleExtra(Bundle.class.toString());
        mUserInfo = (UserInfo) mBundle.getParcelable(UserInfo.class.toString());
        mProgramRoom = (ProgramRoom) mBundle.getParcelable(ProgramRoom.class.toString());

        // initView must run before bindData, because binding writes into the view fields it looks
        // up.
        initView();
        bindData(mCardType);
    }

    private void initView(){
        mVisitCardBase = (RelativeLayout)findViewById(R.id.visit_card_image);
        mVisitImageType = (RelativeLayout)findViewById(R.id.visit_image_type);
        mVisitCardBottom = (LinearLayout)findViewById(R.id.visit_card_bottom);
        mVisitCardSave = (TextView)findViewById(R.id.visit_card_save);
        mVisitCardSave.setOnClickListener(this);
        mVisitCardShare = (TextView)findViewById(R.id.visit_card_share);
        mVisitCardShare.setOnClickListener(this);

        mVisitCardTitle = (TextView)findViewById(R.id.visit_card_title);
        mVisitCardNotic = (TextView)findViewById(R.id.visit_card_notic);

        mVisitCardPic = (ImageView)findViewById(R.id.visit_card_pic);
        mVisitCardMessageUp = (TextView)findViewById(R.id.visit_card_message_up);
        mVisitCardMessageDown = (TextView)findViewById(R.id.visit_card_message_down);
        mVisitCardBarcode = (ImageView)findViewById(R.id.visit_card_barcode);
        mVisitCardMessageRight = (TextView)findViewById(R.id.visit_card_message_right);
    }

    /**
     * Chooses the binding by the mCardType field; the type argument is not read. The live card
     * needs mUserInfo and shows a toast instead of a card when it is null.
     */
    private void bindData(int type){
        if(mCardType == CART_TYPE_LIVE){
            if(mUserInfo != null){
                bindLiveVisit();
            }else{
                getToastTip().showToast("数据异常，请退出重试");
            }
        }else if(mCardType == CART_TYPE_STORE){
            // The request is sent before the card is bound; the product count arrives later and
            // fills mVisitCardMessageUp, which bindStoreVisit does not set.
            loadProductList();
            bindStoreVisit();
        }
    }

    private void bindLiveVisit(){
        mVisitImageType.setBackgroundResource(R.drawable.bg_live_visit_card);
        mVisitCardTitle.setText(mUserInfo.userName + "的直播邀请卡");
        mVisitCardNotic.setText("我在够格直播，邀请你一起来与我互动吧～");
        // 显示头像
        ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200"
                , mVisitCardPic, DisplayImageUtils.getOptionsForHead());
        mVisitCardMessageUp.setText("我型我秀，就等你来high～");
        mVisitCardMessageDown.setText("够格直播间： "+mProgramRoom.getRoomNo());
        mVisitCardMessageRight.setText("长按识别二维码进入直播间");
        // The live QR code carries the room owner's userId, taken from mProgramRoom rather than
        // mUserInfo, with close=false and the network type from CmdConnector.NETWORK.
        String codeUrl = "http://www.appsite.example/app/directSeeded.html?userId="+mProgramRoom.userInfo.userId
                +"&close="+"false"+"&type="+CmdConnector.NETWORK;
        // Requests a 300 by 300 QR image with the app logo bitmap passed in; the result is
        // delivered to mOnZxingListener.onSuccess, which puts it on mVisitCardBarcode.
        mZxingCreater.createQRImage(codeUrl, 300, 300, BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo), null);
    }

    private void bindStoreVisit(){
        mVisitImageType.setBackgroundResource(R.drawable.bg_store_visit_car);
        mVisitCardTitle.setText(mUserInfo.userName + "的星店");
        mVisitCardNotic.setText("我在够格直播卖货，邀请你一起来挑选心水好物吧～");
        // The same size query suffix as on the live card is appended to headPic before loading.
        ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200"
                , mVisitCardPic, DisplayImageUtils.getOptionsForHead());

        mVisitCardMessageDown.setText("宝贝等你来挑选～");
        mVisitCardMessageRight.setText("长按识别二维码进入星店");

        // The store QR code is keyed by mUserInfo.userId plus the same network type parameter as
        // the live card.
        String codeUrl = "http://www.appsite.example/app/seller.html?id="+mUserInfo.userId
                +"&type="+CmdConnector.NETWORK;

        mZxingCreater.createQRImage(codeUrl, 300, 300, BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo), null);
    }

    /**
     * Receives the QR bitmap from ZxingCreater; on error the barcode view keeps whatever it showed
     * before.
     */
    ZxingCreater.OnZxingListener mOnZxingListener  = new ZxingCreater.OnZxingListener(){

        @Override
        public void onSuccess(Bitmap bmp) {
            mVisitCardBarcode.setImageBitmap(bmp);
        }

        @Override
        public void onError(Exception e) {

        }
    };

    /**
     * 加载用户主页的商品列表信息
     */
    private void loadProductList() {
        GetProductListReqV2 req = new GetProductListReqV2();
        // Asks for page 1 with up to four products in product state 1 for the card owner; only the
        // response total reaches the card.
        req.pageNum = 1;
        req.pageSize = 4;
        req.productState = 1;
        req.targetUserId = mUserInfo.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V2, req,
                GetProductListRsp.class,
                new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductListRsp rsp = (GetProductListRsp) data;
                // obtainMessage packs hasMore into arg1, total into arg2 and the product list into
                // obj; handleMsg reads only arg2.
                getHandler().obtainMessage(MSG_LOAD_PRODUCT_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
            }

            @Override
            public void onError(int errno, String errmsg) {
                // The error code goes into arg1; handleMsg has no case for this code, so a failed
                // load leaves the top message as it was.
                getHandler().obtainMessage(MSG_LOAD_PRODUCT_ERR, errno, 0).sendToTarget();
            }
        });
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_PRODUCT_SUC:
                // The styled range covers the count and the following space but not the final
                // character: for a total of 12 the text is "12 件", length 4, and the range 0 to 3
                // covers "12 ".
                String message = msg.arg2 + " 件";
               TextUtils.setCustomStyleText(this, message, 0, message.length()-1, R.style.visit_card_text_style,mVisitCardMessageUp);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.visit_card_save:
                VisitCardBuilder visitCardBuilder = new VisitCardBuilder(VisitCardActivity.this);
                // Renders the card container, with the avatar, texts and QR code as currently
                // shown, into one bitmap.
                Bitmap visitImage = visitCardBuilder.createBitmap(mVisitCardBase);
                SaveBitmapHelper saveBitmapHelper = new SaveBitmapHelper(this);
                saveBitmapHelper.saveBitmapToMeizhi(visitImage);
                // The success toast is shown right after the save call, without waiting on a save
                // listener.
                getToastTip().showToast("保存成功");
                break;
            case R.id.visit_card_share:
                VisitCardBuilder visitCardBuilder2 = new VisitCardBuilder(VisitCardActivity.this);
                Bitmap visitImage2 = visitCardBuilder2.createBitmap(mVisitCardBase);
                SaveBitmapHelper saveBitmapHelper2 = new SaveBitmapHelper(this);
                // Unlike save, sharing waits for onSaveSuccess, so the chooser opens only once the
                // file has been written.
                saveBitmapHelper2.setOnBitmapSaveListener(new SaveBitmapHelper.OnBitmapSaveListener() {
                    @Override
                    public void onSaveSuccess(File file, String fileName, Uri uri) {
                        shareToAnyway(file, fileName, uri);
                    }
                });
                saveBitmapHelper2.saveBitmapToMeizhi(visitImage2);
                break;
        }
    }

    /**
     * 图片分享
     */
    public void shareToAnyway(File file, String fileName, Uri uri) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The stream URI is built from the saved file with Uri.fromFile; the fileName and uri
        // arguments are not read.
        Uri imageUri = Uri.fromFile(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "请选择发送至"));
    }
}
