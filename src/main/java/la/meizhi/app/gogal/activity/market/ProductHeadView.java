/*
 * Header view for a product page. bindData fills the title, prices, stock, description and
 * shipping text from a ProductInfo, then shows the seller. The seller's UserInfo is fetched once
 * through UserInfoService using the product's ownerId. The listener only stores the result and
 * posts a message, and handleMessage then fills in the name, badge and avatar. After that the
 * cached seller is reused by later bindData calls and returned by getSaler. Tapping the avatar
 * opens the seller only when clicks were enabled in the constructor and the seller has loaded.
 */
package la.meizhi.app.gogal.activity.market;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.account.OnGetUserInfoListener;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.StringUtils;

public class ProductHeadView extends FrameLayout implements Handler.Callback, View.OnClickListener {

    /**
     * Message codes posted by the user lookup listener; handleMessage acts only on the success
     * code.
     */
    private static final int MSG_GET_USER_SUC = 1;
    private static final int MSG_GET_USER_FAIL = 2;

    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private Activity mActivity;
    private TextView mTitleTextView;
    private TextView mPriceTextView;
    private TextView mMarketPriceTextView;
    private TextView mStockTextView;
    private TextView mProductDescTextView;
    private TextView mUserNameTextView;
    private TextView tvCertification;
    private TextView tvSendLocation;
    private ImageView mUserHeadImageView;

    /**
     * Seller loaded for the first bound product; null until a lookup succeeds and never cleared,
     * so it decides whether bindData fetches again.
     */
    private UserInfo mUserInfo;
    //是否可以点击用户头像
    private boolean mClickUserEnable = true;

    private ProductInfo mData;

    public ProductHeadView(Activity activity) {
        this(activity, true);
    }

    /**
     * With clickUserEnable false, avatar taps do nothing; the one-argument constructor passes
     * true.
     */
    public ProductHeadView(Activity activity, boolean clickUserEnable) {
        super(activity);
        mActivity = activity;
        mClickUserEnable = clickUserEnable;
        LayoutInflater.from(activity).inflate(R.layout.widget_product_head, this);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mPriceTextView = (TextView) findViewById(R.id.tv_price);
        mMarketPriceTextView = (TextView) findViewById(R.id.tv_market_price);
        mStockTextView = (TextView) findViewById(R.id.tv_stock);
        mProductDescTextView = (TextView) findViewById(R.id.tv_desc);
        mUserNameTextView = (TextView) findViewById(R.id.tv_name);
        tvCertification = (TextView) findViewById(R.id.tv_certification);
        tvSendLocation = (TextView) findViewById(R.id.tv_send_location);
        mUserHeadImageView = (ImageView) findViewById(R.id.img_user);
        mUserHeadImageView.setOnClickListener(this);

        mMarketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Returns 0 when StringUtils.isNull is true for the text or Float.parseFloat rejects it, so
     * "abc" and "0.00" both give 0, while "12.5" gives 12.5.
     */
    private float parsePrice(String price){
        float marketPrice = 0;
        if (!StringUtils.isNull(price)) {
            try {
                marketPrice = Float.parseFloat(price);
            } catch (Exception e) {
                marketPrice = 0;
            }
        }
        return marketPrice;
    }

    public void bindData(ProductInfo entity) {
        // mData must be set before the user lookup below, because loadUserInfo reads its ownerId.
        mData = entity;
        //标题
        mTitleTextView.setText(entity.title);
        //现价
        mPriceTextView.setText(entity.getDisplayPrice());
        //市场价
        if (parsePrice(entity.marketPrice) == 0) {
            // A zero from parsePrice hides the line, so a missing, unparsable or zero market price
            // shows nothing; any other value, even a negative one, is shown through
            // getDisplayMarketPrice.
            mMarketPriceTextView.setVisibility(View.GONE);
        } else {
            mMarketPriceTextView.setVisibility(View.VISIBLE);
            mMarketPriceTextView.setText(entity.getDisplayMarketPrice());
        }
        //库存
        mStockTextView.setText(mActivity.getString(R.string.product_stock, entity.stock));

        //描述
        if (!StringUtils.isNull(entity.desc)) {
            mProductDescTextView.setVisibility(View.VISIBLE);
            // desc is parsed as HTML, so its tags are rendered rather than shown as text.
            mProductDescTextView.setText(Html.fromHtml(entity.desc));
        } else {
            mProductDescTextView.setVisibility(View.GONE);
        }

        //快递方式
        String sendLocal = entity.shipped;
        if(!StringUtils.isNull(sendLocal)){
            tvSendLocation.setText(sendLocal);
        } else{
            // Set to empty so that a view rebound with a product without shipping text does not
            // keep the earlier text.
            tvSendLocation.setText("");
        }

        //用户信息
        if (mUserInfo == null) {
            loadUserInfo();
        } else {
            bindUserView();
        }
    }

    private void bindUserView(){
        mUserNameTextView.setText(mUserInfo.userName);
        // The certification badge shows only when authentication equals 1; any other value hides
        // it.
        tvCertification.setVisibility(mUserInfo.authentication == 1 ? View.VISIBLE : View.GONE);

        // The loaded URL is headPic with the fixed query ?imageView2/1/w/200/h/200 appended, shown
        // with the head-picture display options.
        ImageLoader.getInstance().displayImage(mUserInfo.headPic + "?imageView2/1/w/200/h/200",
                mUserHeadImageView, DisplayImageUtils.getOptionsForHead());
    }

    public ProductInfo getBindData() {
        return mData;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_USER_SUC:
                bindUserView();
                break;
            // MSG_GET_USER_FAIL lands here: mUserInfo stays null, so the seller area keeps its
            // layout defaults and avatar taps are ignored.
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }

    private void loadUserInfo() {
        //获取用户信息
        UserInfoService.getUserInfo(mData.ownerId, new OnGetUserInfoListener() {
            @Override
            public void onGetSuc(UserInfo info, int followState) {
                mUserInfo = info;
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_USER_SUC);
            }

            @Override
            public void onGetFail() {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_USER_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A disabled header never opens the seller, and an enabled one waits until the lookup has
        // succeeded.
        if (mClickUserEnable && mUserInfo != null) {
            ActivityHelper.showUser(mActivity, mUserInfo);
        }
    }

    /**
     * Null until the seller lookup succeeds; ProductWidget checks this to decide whether buying
     * can proceed.
     */
    public UserInfo getSaler() {
        return mUserInfo;
    }
}
