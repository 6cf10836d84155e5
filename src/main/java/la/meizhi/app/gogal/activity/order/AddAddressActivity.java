/*
 * Collects consignee, phone, detail address and postcode, checks them locally, then sends an
 * update request (edit mode with a passed address) or a create request over CmdConnector. Both
 * callbacks pass their outcome to handleMsg through sendMessage. handleMsg dismisses the loading
 * dialog, then either returns the saved address to the caller and finishes, or shows the error and
 * stays open. onCreate and onClick choose the edit branch with the same test, so the fields shown
 * and the request sent agree.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.CreateAddressReq;
import la.meizhi.app.gogal.proto.order.CreateAddressRsp;
import la.meizhi.app.gogal.proto.order.UpdateAddressReq;
import la.meizhi.app.gogal.proto.order.UpdateAddressRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Adds a receipt address, or edits the one in "intent.extra.address" when "intent.extra.edit" is
 * true. The saved address goes back under "intent.extra.address" with result code 321, the code
 * the order screens ask for it with.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_EDIT = "intent.extra.edit";
    public static final String INTENT_EXTRA_ADDRESS = "intent.extra.address";
    /**
     * The result code is the same number OrderConfirmActivity uses as its request code, so that
     * screen can match the reply by either value.
     */
    public static final int RESULT_ADDRESS = OrderConfirmActivity.REQUEST_CODE_ADD_ADDRESS;

    /**
     * What values posted from the request callbacks to handleMsg; one for a saved address, the
     * next for a failure.
     */
    private static final int MSG_SAVE_SUC = 1;
    private static final int MSG_SAVE_FAIL = 2;

    private EditText mConsignee;
    private EditText mPhone;
    private EditText mAddress;
    private EditText mCode;
    private CheckBox mDefault;
    private boolean isEdit;
    private ReceiptAddress mEditAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The title below follows the flag alone, while the filled form and the update request
        // also need a non-null address; with the flag set but no address, the screen adds a new
        // one.
        isEdit = getIntent().getBooleanExtra(INTENT_EXTRA_EDIT, false);
        mEditAddress = getIntent().getParcelableExtra(INTENT_EXTRA_ADDRESS);
        setTitleText(isEdit ? R.string.goods_address_edit : R.string.goods_address_add);

        mConsignee = (EditText) findViewById(R.id.add_address_consignee);
        mPhone = (EditText) findViewById(R.id.add_address_phone);
        mAddress = (EditText) findViewById(R.id.add_address_detail);
        mCode = (EditText) findViewById(R.id.add_address_code);
        mDefault = (CheckBox) findViewById(R.id.add_address_default);
        findViewById(R.id.add_address_save).setOnClickListener(this);

        if (isEdit && mEditAddress != null) {
            mConsignee.setText(mEditAddress.consignee);
            mPhone.setText(mEditAddress.contactNumber);
            mAddress.setText(mEditAddress.address);
            mCode.setText(mEditAddress.code);
            // isDefault is an int flag where 1 means default.
            mDefault.setChecked(mEditAddress.isDefault == 1);
        } else {
            // a new address is made the default one by the server when it is the first
            mDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Inputs are trimmed, so a field holding only spaces counts as empty.
        String consignee = mConsignee.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        // The checks run in the order name, phone, address, and the first failure shows its toast
        // and stops. The postcode isn't checked and may be empty.
        if (ValidateHelper.isEmptyString(consignee)) {
            getToastTip().showToast(R.string.goods_address_no_consignee);
            return;
        }
        if (!InputCheckUtils.checkTelephoneNumber(phone)) {
            getToastTip().showToast(R.string.goods_address_bad_phone);
            return;
        }
        if (ValidateHelper.isEmptyString(address)) {
            getToastTip().showToast(R.string.goods_address_no_detail);
            return;
        }
        String code = mCode.getText().toString().trim();
        // The dialog is dismissed only in handleMsg, on either outcome.
        getProgressTip().showLoadingDialog("");
        if (isEdit && mEditAddress != null) {
            UpdateAddressReq req = new UpdateAddressReq();
            req.addressId = mEditAddress.addressId;
            req.consignee = consignee;
            req.contactNumber = phone;
            req.address = address;
            req.code = code;
            // Only an edit sends the default flag; the create request sets no such field.
            req.isDefault = mDefault.isChecked() ? 1 : 0;
            CmdConnector.sendRequest(CmdCommand.CMD_UPDATE_ADDRESS, req, UpdateAddressRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    // The caller gets the address the server returns, not the typed fields.
                    sendMessage(MSG_SAVE_SUC, ((UpdateAddressRsp) data).recAddress);
                }

                @Override
                public void onError(int error, String msg) {
                    // msg may be null, and handleMsg then falls back to the generic failure text.
                    sendMessage(MSG_SAVE_FAIL, msg);
                }
            });
        } else {
            CreateAddressReq req = new CreateAddressReq();
            req.consignee = consignee;
            req.contactNumber = phone;
            req.address = address;
            req.code = code;
            CmdConnector.sendRequest(CmdCommand.CMD_ADD_ADDRESS, req, CreateAddressRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    sendMessage(MSG_SAVE_SUC, ((CreateAddressRsp) data).recAddress);
                }

                @Override
                public void onError(int error, String msg) {
                    sendMessage(MSG_SAVE_FAIL, msg);
                }
            });
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // The base class sees every message first; this switch reacts only to the two save codes.
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_SAVE_SUC:
                getProgressTip().dismissLoadingDialog();
                Intent data = new Intent();
                data.putExtra(INTENT_EXTRA_ADDRESS, (ReceiptAddress) msg.obj);
                // The address goes back as a Parcelable under INTENT_EXTRA_ADDRESS, the same key
                // it came in under.
                setResult(RESULT_ADDRESS, data);
                finish();
                break;
            case MSG_SAVE_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(msg.obj != null ? (String) msg.obj : getString(R.string.goods_address_save_fail));
                break;
            default:
                break;
        }
    }
}
