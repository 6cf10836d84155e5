/*
 * Collects a refund reason for one order and submits a refund request for it. The reason comes
 * from a radio group whose buttons set checkedIndex through onRadioClick; index 3 means a typed
 * reason is used instead of a button label. onClick validates the choice and sends the request.
 * Its callback posts what 1 on success or 0 on failure to handleMsg, which either finishes with
 * result 888 or shows a failure toast.
 */
package la.meizhi.app.gogal.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.OrderOperationReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.ValidateHelper;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Order serial from the "orderSn" extra, sent as the request's orderSn.
     */
    private String orderSn;
    private EditText mCause;
    /**
     * -1 until a reason button is tapped; submitting is blocked while it stays -1.
     */
    private int checkedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);

        setTitleText(R.string.title_apply_refund);

        orderSn = getIntent().getStringExtra("orderSn");

        init();
    }

    private void init() {
        mCause = (EditText) findViewById(R.id.result_callback_phone);
        findViewById(R.id.btn_refund_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (-1 == checkedIndex) {
            getToastTip().showToast("请选择退款原因");
            return;
        }

        String remark;
        // Example: tag "3" requires non-blank text, trimmed before the check; tag "1" sends the
        // label of the group's child at index 1.
        if (3 == checkedIndex) {
            remark = mCause.getText().toString().trim();
            if (ValidateHelper.isEmptyString(remark)) {
                getToastTip().showToast("请填写具体原因");
                return;
            }
        } else {
            RadioGroup parent = (RadioGroup) findViewById(R.id.result_refund_cause_root);
            // checkedIndex is used as a child index, so each button's tag must equal its position
            // among the group's children.
            RadioButton rb = (RadioButton) parent.getChildAt(checkedIndex);
            remark = rb.getText().toString();
        }

        OrderOperationReq req = new OrderOperationReq();
        req.orderSn = orderSn;
        req.buyerRemark = remark;
        CmdConnector.sendRequest(CmdCommand.CMD_REFUND_APPLY_USER, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(1);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 0:
                getToastTip().showToast("申请退款失败");
                break;
            case 1:
                // Result code 888 tells the caller the refund request succeeded.
                setResult(888);
                finish();
                break;
            default:
                break;
        }
    }

    public void onRadioClick(View v) {
        // The tag must be a numeric string; it becomes the reason index that onClick uses.
        checkedIndex = Integer.parseInt((String) v.getTag());
    }
}
