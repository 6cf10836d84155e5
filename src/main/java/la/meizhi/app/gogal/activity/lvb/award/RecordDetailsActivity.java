/*
 * Shows one transaction's details. Two intent extras supply a record kind and an id: type 0 is a
 * bean-recharge record and type 1 a gift-reward record. That type picks the request, the reply
 * field posted to the handler and the cast used to fill six reused label/value rows. Rows are
 * relabelled for each type, and rows 1 and 6 are hidden for rewards.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.GogalBeanRecharge;
import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.RechargeDetailsReq;
import la.meizhi.app.gogal.proto.award.RechargeDetailsRsp;
import la.meizhi.app.gogal.proto.award.RewardDetailsReq;
import la.meizhi.app.gogal.proto.award.RewardDetailsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.utils.DateUtils;

public class RecordDetailsActivity extends BaseActivity {

    /**
     * Keys read in onCreate; a missing type defaults to 0, the recharge record, and a missing id
     * defaults to 0.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_ID = "extra_id";

    private static final int MSG_LOAD_SUC = 1;
    private static final int MSG_LOAD_ERR = 2;

    private LoadingLayout mDetailsLoadingLayout;
    private TextView mDetailsTotal;
    /**
     * Six generic rows whose labels are set in bindData, so one layout serves both record kinds.
     */
    private TextView mDetailsValue1;
    private TextView mDetailsValue2;
    private TextView mDetailsValue3;
    private TextView mDetailsValue4;
    private TextView mDetailsValue5;
    private TextView mDetailsValue6;

    private TextView mDetailsLabel1;
    private TextView mDetailsLabel2;
    private TextView mDetailsLabel3;
    private TextView mDetailsLabel4;
    private TextView mDetailsLabel5;
    private TextView mDetailsLabel6;

    /**
     * Only rows 1 and 6 are kept as layouts, because they are the only rows hidden for rewards.
     */
    private RelativeLayout mDetailsLayout1;
    private RelativeLayout mDetailsLayout6;
    private long id;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_details);
        setTitleText("交易详情");


        // type must be read before loadData, because it selects the request here and later the
        // cast in handleMsg and bindData.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        id = getIntent().getLongExtra(EXTRA_ID, 0);

        initView();
        loadData();
    }

    private void initView() {
        mDetailsLoadingLayout = (LoadingLayout) findViewById(R.id.details_loading_layout);
        mDetailsLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        mDetailsLoadingLayout.setStatus(LoadingLayout.LOADING);

        mDetailsTotal = (TextView) findViewById(R.id.details_total);

        mDetailsLayout1 = (RelativeLayout) findViewById(R.id.details_layout_1);
        mDetailsLabel1 = (TextView) findViewById(R.id.details_label_1);
        mDetailsValue1 = (TextView) findViewById(R.id.details_value_1);

        mDetailsLabel2 = (TextView) findViewById(R.id.details_label_2);
        mDetailsValue2 = (TextView) findViewById(R.id.details_value_2);

        mDetailsLabel3 = (TextView) findViewById(R.id.details_label_3);
        mDetailsValue3 = (TextView) findViewById(R.id.details_value_3);

        mDetailsLabel4 = (TextView) findViewById(R.id.details_label_4);
        mDetailsValue4 = (TextView) findViewById(R.id.details_value_4);

        mDetailsLabel5 = (TextView) findViewById(R.id.details_label_5);
        mDetailsValue5 = (TextView) findViewById(R.id.details_value_5);

        mDetailsLayout6 = (RelativeLayout) findViewById(R.id.details_layout_6);
        mDetailsLabel6 = (TextView) findViewById(R.id.details_label_6);
        mDetailsValue6 = (TextView) findViewById(R.id.details_value_6);

    }

    private void loadData() {
        // A type other than 0 or 1 sends no request, so the loading page remains.
        if (type == 0) {
            getRechargeDetails();
        } else if (type == 1) {
            getRewardDetails();
        }
    }

    /**
     * obj must be a GogalBeanRecharge for type 0 and a VirtualGiftRecordInfo for type 1. handleMsg
     * keeps this true because the same type chose the request.
     */
    private void bindData(Object obj) {
        if (type == 0) {
            GogalBeanRecharge recharge = (GogalBeanRecharge) obj;

            mDetailsTotal.setText("充值个数" + recharge.beanNum + "格豆");
            mDetailsLabel1.setText("支付金额");
            // Concatenating with an empty string turns totalPrice into text; for example, 6.0
            // shows as 6.0.
            mDetailsValue1.setText("" + recharge.totalPrice);
            mDetailsLabel2.setText("支付方式");
            // The default stays empty, so a payMode outside 1 to 6 leaves the value blank.
            String payMode = "";
            if (recharge.payMode == 1) {
                payMode = "微信支付";
            } else if (recharge.payMode == 2) {
                payMode = "支付宝支付";
            } else if (recharge.payMode == 3) {
                payMode = "银联支付";
            } else if (recharge.payMode == 4) {
                payMode = "微信WEB端支付";
            } else if (recharge.payMode == 5) {
                payMode = "钱包支付";
            }else if (recharge.payMode == 6) {
                payMode = "ApplePay";
            }
            mDetailsValue2.setText(payMode);
            // The colour is set on every bind because the reward branch uses a different colour
            // for this row.
            mDetailsValue2.setTextColor(getResources().getColor(R.color.c333333));

            mDetailsLabel3.setText("商品名称");
            mDetailsValue3.setText("格豆充值");

            mDetailsLabel4.setText("当前状态");
            // Only state 0 counts as failed; any other value shows as success.
            mDetailsValue4.setText(recharge.state == 0 ? "交易失败" : "交易成功");

            mDetailsLabel5.setText("时间");
            // createTime is formatted by DateUtils.getSimpleDate, as in the reward branch.
            mDetailsValue5.setText(DateUtils.getSimpleDate(recharge.createTime));

            mDetailsLabel6.setText("交易单号");
            mDetailsValue6.setText(recharge.sn);

        } else if (type == 1) {
            VirtualGiftRecordInfo recordInfo = (VirtualGiftRecordInfo) obj;
            mDetailsTotal.setText("扣除个数" + recordInfo.totalBean + "格豆");

            // The amount row and the order-number row have no reward counterpart, so they are
            // hidden.
            mDetailsLayout1.setVisibility(View.GONE);

            mDetailsLabel2.setText("被赠送人");
            // The recipient's name comes from the nested userInfo.
            mDetailsValue2.setText(recordInfo.userInfo.userName);
            mDetailsValue2.setTextColor(getResources().getColor(R.color.cff4e00));

            mDetailsLabel3.setText("商品名称");
            mDetailsValue3.setText(recordInfo.giftName);

            mDetailsLabel4.setText("当前状态");
            mDetailsValue4.setText(recordInfo.state == 0 ? "交易失败" : "交易成功");

            mDetailsLabel5.setText("时间");
            mDetailsValue5.setText(DateUtils.getSimpleDate(recordInfo.createTime));

            mDetailsLayout6.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            case MSG_LOAD_SUC:
                mDetailsLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                // The cast follows type, which matches the request that was sent.
                if (type == 0) {
                    GogalBeanRecharge recharge = (GogalBeanRecharge) msg.obj;
                    bindData(recharge);
                } else if (type == 1) {
                    VirtualGiftRecordInfo recordInfo = (VirtualGiftRecordInfo) msg.obj;
                    bindData(recordInfo);
                }
                break;
            case MSG_LOAD_ERR:
                // The error text is not shown.
                mDetailsLoadingLayout.setStatus(LoadingLayout.ERROR);
                break;
        }
    }


    private void getRechargeDetails() {
        RechargeDetailsReq req = new RechargeDetailsReq();
        // Recharge records are looked up by gbrId, and the posted object is the reply's
        // gogalBeanRecharge.
        req.gbrId = id;

        CmdConnector.sendRequest(CmdCommand.CMD_RECHARGE_DETAILS, req, RechargeDetailsRsp.class,new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                RechargeDetailsRsp rsp = (RechargeDetailsRsp) data;
                getHandler().obtainMessage(MSG_LOAD_SUC, rsp.gogalBeanRecharge).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_ERR, msg).sendToTarget();
            }
        });
    }

    private void getRewardDetails() {
        RewardDetailsReq req = new RewardDetailsReq();
        // Reward records use vgrId instead. Both detail requests post the same MSG_LOAD_SUC, told
        // apart only by type.
        req.vgrId = id;

        CmdConnector.sendRequest(CmdCommand.CMD_REWARD_DETAILS, req, RewardDetailsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                RewardDetailsRsp rsp = (RewardDetailsRsp) data;
                getHandler().obtainMessage(MSG_LOAD_SUC, rsp.virtualGiftRecordInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_ERR, msg).sendToTarget();
            }
        });
    }
}
