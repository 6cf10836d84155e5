/*
 * Sells bean packages for money. On start it shows a loading page and requests two things: the
 * user's current bean count and the list of price packages. The list reply fills mBeanList, which
 * the grid adapter wraps. Tapping pay first creates a recharge order for the chosen package, then
 * fetches the wallet balance, and only then opens the payment choices through the inherited
 * showPayBtnForGoGalBean. Payment outcomes come back through the OnPayListener methods, and a
 * success re-requests the bean count. Every network callback only posts a message, so all view
 * updates happen in handleMsg through getHandler().
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.BeanPrice;
import la.meizhi.app.gogal.entity.GogalBeanRecharge;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.BeanPriceListRsp;
import la.meizhi.app.gogal.proto.award.CreateBeanRechargeReq;
import la.meizhi.app.gogal.proto.award.CreateBeanRechargeRsp;
import la.meizhi.app.gogal.proto.award.GetGiftListRsp;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.ui.widget.FullPagingGridView;
import la.meizhi.app.ui.widget.loading.LoadingLayout;

public class GalCoinRechargeActivity extends WXPayEntryActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, OnPayListener {

    public static final String EXTRA_GOGAL_COIN = "gogal_coin";
    /**
     * Request code for the payment-password setup screen; onActivityResult matches on it to
     * re-query the balance.
     */
    public static final int REQUEST_CODE = 5555;

    /**
     * What-codes posted by the network and payment callbacks; handleMsg acts on each one it
     * handles, and that is where the views change.
     */
    private static final int MSG_LOAD_BEAN_SUC = 1;
    private static final int MSG_LOAD_BEAN_FAIL = 2;
    private static final int MSG_GET_BALANCE_SUC = 3;
    private static final int MSG_GET_BALANCE_FAL = 4;
    private static final int MSG_BEAN_RECHARGE_SUC = 5;
    private static final int MSG_BEAN_RECHARGE_FAL = 6;
    private static final int MSG_LOAD_LIST_SUCCESS = 7;
    private static final int MSG_LOAD_LIST_FAIL = 8;
    private static final int MSG_PAY_SUC = 9;
    private static final int MSG_PAY_FAIL = 10;

    private LoadingLayout mLoadingLayout;
    private TextView mCoinRecharge;
    private FullPagingGridView mCoinRechargeList;
    private TextView mCoinRechargePay;
    private Intent mIntent;

    /**
     * The adapter in bindData gets this same list instance, and handleMsg appends to it, so
     * notifyDataSetChanged is enough to show new packages; replacing the reference would detach
     * the adapter from it.
     */
    private List<BeanPrice> mBeanList = new ArrayList<>();
    private GalCoinAdapter coinAdapter;
    /**
     * The package whose bpId is sent when paying; it is set to the first package on load and to
     * the tapped one on each grid tap.
     */
    private BeanPrice choseBean;
    /**
     * The order returned by the recharge request; its sn and totalPrice feed both the payment
     * choices and the wallet payment, so it must be set before any pay path runs.
     */
    private GogalBeanRecharge rechargeObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gal_coin_recharge);
        setTitleText("格豆充值");
        setRightTextBtn("交易流水", rightBtnListener);

        // Order matters: views must be found before listeners are bound. The adapter only needs
        // mBeanList to exist, because the replies are merged into that list through the handler
        // whenever they arrive.
        initView();
        bindEvent();
        loadData();
        bindData();
    }

    private void initView(){
        mLoadingLayout = (LoadingLayout) findViewById(R.id.base_progress_layout);
        mLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        mLoadingLayout.setStatus(LoadingLayout.LOADING);

        mCoinRecharge = (TextView) findViewById(R.id.coin_recharge);
        mCoinRechargeList = (FullPagingGridView) findViewById(R.id.coin_recharge_list);
        mCoinRechargePay = (TextView) findViewById(R.id.coin_recharge_pay);
    }

    private void bindEvent(){
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View mReloadView) {
                // Retrying from the error page repeats both requests, not only the price list.
                loadData();
            }
        });
        mCoinRechargePay.setOnClickListener(this);
        mCoinRechargeList.setOnItemClickListener(this);
    }

    private void loadData(){
        getGiftList();
        getBeanPriceList();
    }

    private void bindData(){
        coinAdapter = new GalCoinAdapter(this, mBeanList);
        mCoinRechargeList.setAdapter(coinAdapter);
    }

    /**
     * Opens the transaction record list from the title bar's right button.
     */
    View.OnClickListener rightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIntent = new Intent(GalCoinRechargeActivity.this, RewardRecordActivity.class);
            startActivity(mIntent);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coin_recharge_pay:
                // Disabled to block duplicate orders while the recharge and balance requests run.
                // It is re-enabled on recharge failure, on either balance reply and when the
                // wallet option is chosen.
                mCoinRechargePay.setClickable(false);
                createBeanRecharge(choseBean.bpId);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped package becomes choseBean, which the next pay click sends. The adapter is
        // reset first and redrawn afterwards, so the checked mark moves to this item.
        BeanPrice mBean = (BeanPrice) coinAdapter.getItem(position);
        coinAdapter.resetCheckedState();
        mBean.isChecked = !mBean.isChecked;
        choseBean = mBean;
        coinAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPaySuccess() {
        getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
    }

    @Override
    public void onPayFailed(int result, String message) {
        // The failure code travels as arg1 and the text as obj, but handleMsg only shows the text.
        getHandler().obtainMessage(MSG_PAY_FAIL, result, 0, message).sendToTarget();
    }

    @Override
    public void onWalletClicked() {
        mCoinRechargePay.setClickable(true);
        // Shows the password dialog; the input is checked on every change rather than on a confirm
        // button.
        ActivePopHelper.showInputPwdDialog(this, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Payment fires as soon as exactly six characters are entered. The password is
                // hashed with MD5Utils.getMD5TwicHexString and paid against the current order's
                // sn.
                if (s.length() == 6){
                    String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
                    doWalletPayForBean(rechargeObj.sn, md5Pwd, GalCoinRechargeActivity.this);// 调用钱包支付接口
                    ActivePopHelper.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }, new ActivePopHelper.OnPwdWindowCloseListener() {
            @Override
            public void onClose(View view) {
                ActivePopHelper.dismiss();
            }
        });
    }

    @Override
    public void onNotPayPwdClicked() {
        // Sends the user to set a payment password; disposeType 1 is passed as is to
        // WalletPsdActivity.
        Intent intent = new Intent(this, WalletPsdActivity.class);
        intent.putExtra("disposeType", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, re-queries the balance. That leads back to initWallet,
        // so the pay choices are rebuilt with the user's current password state.
        if (requestCode == REQUEST_CODE){
            checkUserBalance();
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_BEAN_SUC:
                List<BeanPrice> beanPrices = (List<BeanPrice>) msg.obj;
                // The first package is preselected so that paying works without a tap.
                if (beanPrices != null && !beanPrices.isEmpty()) {
                    mLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                    beanPrices.get(0).isChecked = true;
                    choseBean = beanPrices.get(0);
                    mBeanList.addAll(beanPrices);
                    coinAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty list shows the empty page instead of the grid.
                    mLoadingLayout.setStatus(LoadingLayout.EMPTY);
                }
                break;
            case MSG_LOAD_BEAN_FAIL:
                mLoadingLayout.setStatus(LoadingLayout.ERROR);
                String error = (String) msg.obj;
                getToastTip().showToast(error);
                break;
            case MSG_GET_BALANCE_SUC:
                // A balance success ends the flow begun by the pay click: the loading dialog
                // opened in createBeanRecharge closes here, and initWallet shows the pay choices.
                getProgressTip().dismissLoadingDialog();
                WalletInfo walletInfo = (WalletInfo) msg.obj;
                initWallet(walletInfo);
                mCoinRechargePay.setClickable(true);
                break;
            case MSG_GET_BALANCE_FAL:
                getProgressTip().dismissLoadingDialog();
                mCoinRechargePay.setClickable(true);
                break;
            case MSG_BEAN_RECHARGE_SUC:
                // The order is kept for the payment step, and the loading dialog stays open until
                // the balance reply arrives.
                rechargeObj = (GogalBeanRecharge) msg.obj;
                checkUserBalance();// 去支付
                break;
            case MSG_BEAN_RECHARGE_FAL:
                mCoinRechargePay.setClickable(true);
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
            case MSG_LOAD_LIST_SUCCESS:
                // tradeNum arrives boxed and is unboxed here; for example, 120 is shown as 120
                // followed by the bean unit.
                int tradeNum = (Integer) msg.obj;
                mCoinRecharge.setText(String.valueOf(tradeNum) + " 格豆");
                break;
            case MSG_PAY_SUC:
                // The bean count is fetched again after payment instead of adding the bought
                // amount locally.
                getGiftList();
                getToastTip().showToast("充值成功");
                break;
            case MSG_PAY_FAIL:
                getToastTip().showToast((String) msg.obj);
                break;
        }
    }

    private void initWallet(WalletInfo walletInfo){
        // Without an order there is nothing to pay, so no pay choices are shown.
        if (rechargeObj != null) {
            // When isHavePwd is 0, a zero balance and false are passed. Otherwise the fetched
            // balance is passed, or 0.0 when the reply had no wallet info, together with true.
            if (getUserInfoService().getUserInfo().isHavePwd == 0){
                mCoinRechargePay.setClickable(true);
                // totalPrice is converted through its decimal text, so whatever its numeric type,
                // a value printed as 12.5 becomes the double 12.5.
                showPayBtnForGoGalBean(rechargeObj.sn,
                        Double.parseDouble(String.valueOf(rechargeObj.totalPrice)), 0,false, this);
            } else {
                showPayBtnForGoGalBean(rechargeObj.sn,
                        Double.parseDouble(String.valueOf(rechargeObj.totalPrice)),
                        walletInfo!=null? walletInfo.balance : 0.0d,true, this);
            }
        }
    }

	/**
	 * 拉取格豆价格列表
	 */
	private void getBeanPriceList() {
		BaseRequest req = new BaseRequest();
		// Sends an empty base request and posts the reply's beanPriceList as is, null included;
		// handleMsg then decides between the list and the empty page.
		CmdConnector.sendRequest(CmdCommand.CMD_BEAN_PRICE_LIST, req, BeanPriceListRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				BeanPriceListRsp rsp = (BeanPriceListRsp) data;
				getHandler().obtainMessage(MSG_LOAD_BEAN_SUC, rsp.beanPriceList).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_LOAD_BEAN_FAIL, msg).sendToTarget();
			}
		});
	}

    /**
     * 监测用户的余额
     */
    private void checkUserBalance() {
        // Runs after an order is created and after returning from password setup; only the rsp
        // part of the reply is posted.
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE,
                new BaseRequest(), GetUserBalance.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUserBalance balance = (GetUserBalance) data;
                        getHandler().obtainMessage(MSG_GET_BALANCE_SUC, balance.rsp).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The error text is dropped; a failure only closes the dialog and
                        // re-enables the pay button.
                        getHandler().obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
                    }
                });
    }

    /**
     * 购买
     * 
     * @param id
     *            格豆id
     */
    private void createBeanRecharge(long id) {
        // This dialog stays up across the order and balance requests. It closes in handleMsg on a
        // balance reply or a recharge failure.
        getProgressTip().showLoadingDialog("加载中...");
        CreateBeanRechargeReq req = new CreateBeanRechargeReq();
        req.bpId = id;

        // Success posts the created order, which triggers the balance check; failure posts the
        // server text for a toast.
        CmdConnector.sendRequest(CmdCommand.CMD_BEAN_RECHARGE, req, CreateBeanRechargeRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CreateBeanRechargeRsp rsp = (CreateBeanRechargeRsp) data;
                getHandler().obtainMessage(MSG_BEAN_RECHARGE_SUC, rsp.gogalBeanRecharge).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_BEAN_RECHARGE_FAL, msg).sendToTarget();
            }
        });
    }

    /**
     * 拉取交易页面礼物的格豆数
     */
    public void getGiftList() {
        BaseRequest req = new BaseRequest();
        // The reply's tradeNum is the number shown in the header. It is requested on start, on
        // reload and after each successful payment.
        CmdConnector.sendRequest(CmdCommand.CMD_GIFT_LIST, req, GetGiftListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetGiftListRsp rsp = (GetGiftListRsp) data;
                getHandler().obtainMessage(MSG_LOAD_LIST_SUCCESS, rsp.tradeNum).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_LIST_FAIL, msg).sendToTarget();
            }
        });
    }
}
