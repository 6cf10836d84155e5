/*
 * Shows the details of one wallet transaction. The caller passes a UserCashFlow as a parcelable
 * extra. onCreate binds the views and then asks the server for fuller details keyed by that
 * record's sn. Both callbacks post message 0 to the activity handler, with the server's record on
 * success or the passed-in record on error. handleMsg then stores the record and fills the views
 * on the handler thread.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserCashFlow;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.wallet.GetWalletListDetailReq;
import la.meizhi.app.gogal.proto.wallet.GetWalletListDetailRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ValidateHelper;

public class WalletListDetailActivity extends BaseActivity {
    /**
     * Key of the extra under which the caller puts the UserCashFlow parcel.
     */
    public static final String INTENT_EXTRA_USER_CASH_FLOW = "intent.extra.user.cash.flow";

    /**
     * Replaced by whatever record arrives in handleMsg.
     */
    private UserCashFlow mUserCashFlow; //数据传入

    private TextView mMoney;
    private TextView mSwiftType;
    private TextView mProductName;
    private TextView mOptType;
    private TextView mTime;
    private TextView mSn;
    private TextView mWalletMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list_detail);
        setTitleText(R.string.title_swift_detail);
        mUserCashFlow = getIntent().getParcelableExtra(INTENT_EXTRA_USER_CASH_FLOW);
        // initView must run before the fetch, so the fields exist when the handler's message fills
        // them.
        initView();
        getData();
    }

    private void initData() {
        // Guards against a null record in the handler message, for example a response whose
        // userCashFlow is null, and leaves the views unfilled in that case.
        if (mUserCashFlow != null) {
            mMoney.setText(mUserCashFlow.getOptMoney());
            mSwiftType.setText(mUserCashFlow.getUCFName());
            // An empty productName hides the whole product_name row. Nothing in this class shows
            // that row again later.
            if (ValidateHelper.isEmptyString(mUserCashFlow.productName)) {
                findViewById(R.id.product_name).setVisibility(View.GONE);
            } else {
                mProductName.setText(mUserCashFlow.productName);
            }
            mOptType.setText(mUserCashFlow.expendOrIncomeName);
            // createTime is parsed as a long, so a non-numeric value throws NumberFormatException.
            mTime.setText(DateUtils.getSimpleDate(Long.parseLong(mUserCashFlow.createTime)));
            mSn.setText(mUserCashFlow.sn);
            mWalletMoney.setText(MathUtils.keep(mUserCashFlow.balance));
        }
    }

    private void initView() {
        mMoney = (TextView) findViewById(R.id.money_detail);
        mSwiftType = (TextView) findViewById(R.id.list_type_detail);
        mProductName = (TextView) findViewById(R.id.product_name_detail);
        mOptType = (TextView) findViewById(R.id.opt_type_detail);
        mTime = (TextView) findViewById(R.id.time_detail);
        mSn = (TextView) findViewById(R.id.sn_list_detail);
        mWalletMoney = (TextView) findViewById(R.id.money_wallet_detail);
    }

    private void getData() {
        GetWalletListDetailReq req = new GetWalletListDetailReq();
        // Reads sn from the record passed in the intent without a null check, so this screen needs
        // that extra to be present.
        req.sn = mUserCashFlow.sn;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_RECORD_INFO,
                req,
                GetWalletListDetailRsp.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetWalletListDetailRsp rsp = (GetWalletListDetailRsp) data;
                        // The server's record is posted rather than bound here, so the views are
                        // only touched from the handler.
                        getHandler().obtainMessage(0, rsp.userCashFlow).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // On any error the passed-in record is posted instead, so the screen still
                        // shows the summary data it was opened with.
                        getHandler().obtainMessage(0, mUserCashFlow).sendToTarget();
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Overwrites the current record with the message payload, so a successful fetch replaces
        // the data from the intent.
        mUserCashFlow = (UserCashFlow) msg.obj;
        initData();
    }
}
