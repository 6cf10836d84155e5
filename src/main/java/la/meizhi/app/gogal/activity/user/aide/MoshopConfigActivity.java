/*
 * Shows whether the accessibility service and the floating-window permission are on, and lets the
 * user open either setting. Once both are granted, it reveals a button that launches an external
 * app. onCreate wires the buttons and starts a features-config request. The reply arrives through
 * the BaseActivity handler, where handleMsg stores it in config and shows its name. onResume
 * reuses onActivityResult to refresh both buttons whenever the user comes back, for example from a
 * settings screen.
 */
package la.meizhi.app.gogal.activity.user.aide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.accessib.coupon.lib.utils.AccessibilityUtils;
import com.yn.yqassistsdk.YqAssist;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.FeaturesConfigRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.CheckApkExist;
import la.meizhi.app.utils.PermissionUtils;

public class MoshopConfigActivity extends BaseActivity implements View.OnClickListener{

    private TextView mBtOpenAccess;
    private TextView mBtFloat;
    private TextView mConfigMessage;
    private TextView mConfigTaobao;

    /**
     * Null until a successful reply arrives; reset to null when the request fails.
     */
    private FeaturesConfigRsp config;

    private final static int MSG_FEATURES_CONFIG_SUC = 1;
    private final static int MSG_FEATURES_CONFIG_ERR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moshop_config);

        setTitleText(getString(R.string.moshop_config_title));
        mBtOpenAccess   = (TextView) findViewById(R.id.bt_openAccess);
        mBtFloat        = (TextView) findViewById(R.id.bt_float);
        mConfigMessage  = (TextView) findViewById(R.id.moshop_config_message);
        mConfigTaobao   = (TextView) findViewById(R.id.moshop_config_taobao);
        // Hidden until onActivityResult finds both permissions on.
        mConfigTaobao.setVisibility(View.GONE);
        mConfigTaobao.setOnClickListener(this);
        mBtOpenAccess   .setOnClickListener(this);
        mBtFloat        .setOnClickListener(this);

        getFeaturesConfigMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The arguments are placeholders; the body below ignores them apart from passing them to
        // super, so this call only refreshes the permission buttons.
        onActivityResult(0, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each button gets the shape_solid_f66442 background and the "off" text when its
        // permission is missing, and shape_solid_d6d6d6 with the "on" text otherwise.
        if(!PermissionUtils.isAccessibilitySettingsOn(this)){
            mBtOpenAccess.setBackgroundResource(R.drawable.shape_solid_f66442_corners_15);
            mBtOpenAccess.setText(getString(R.string.features_permission_off));
        }else {
            mBtOpenAccess.setBackgroundResource(R.drawable.shape_solid_d6d6d6_corners_15);
            mBtOpenAccess.setText(getString(R.string.features_permission_on));
        }

        if(!PermissionUtils.isAlertWindowsPermissionOn(this)){
            mBtFloat.setBackgroundResource(R.drawable.shape_solid_f66442_corners_15);
            mBtFloat.setText(getString(R.string.features_permission_off));
        }else {
            mBtFloat.setBackgroundResource(R.drawable.shape_solid_d6d6d6_corners_15);
            mBtFloat.setText(getString(R.string.features_permission_on));
        }
        // The launch button is only ever made visible here, never hidden again, so revoking a
        // permission later leaves it shown.
        if(PermissionUtils.isAccessibilitySettingsOn(this) && PermissionUtils.isAlertWindowsPermissionOn(this))
            mConfigTaobao.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The two permission buttons open their settings screen only when the permission is
            // missing; otherwise they just show a toast.
            case R.id.bt_openAccess:
                if(!PermissionUtils.isAccessibilitySettingsOn(this))
                    AccessibilityUtils.goToAccessibilitySetting(this);
                else
                    getToastTip().showToast(getString(R.string.features_permission_opened));
                break;
            case R.id.bt_float:
                if(!PermissionUtils.isAlertWindowsPermissionOn(this))
                    YqAssist.openFloatPermission(this);
                else
                    getToastTip().showToast(getString(R.string.features_permission_opened));
                break;
            case R.id.moshop_config_taobao:
                // The package is checked for installation before its launch intent is requested;
                // when it is absent, a toast is shown instead.
                if(CheckApkExist.checkApkExist(this, "com.taobao.taobao")){
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                    startActivity(intent);
                } else
                    getToastTip().showToast(getString(R.string.moshop_not_exit_taobao));
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to a locally built response when config is null. Its name is the features_message
     * string, and its value is 0 when both permissions are on and 1 otherwise. handleMsg calls
     * this right after assigning config, so the fallback is taken only when the success message
     * carried null.
     */
    private FeaturesConfigRsp getConfigPermission() {
        FeaturesConfigRsp rsp = new FeaturesConfigRsp();
        if(config == null){
            rsp.name = getString(R.string.features_message);
            if(PermissionUtils.isAccessibilitySettingsOn(this)
                    && PermissionUtils.isAlertWindowsPermissionOn(this))
                rsp.value = 0;
            else
                rsp.value = 1;
            return rsp;
        }
        return config;
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case MSG_FEATURES_CONFIG_SUC:
                config = (FeaturesConfigRsp) msg.obj;
                mConfigMessage.setText(getConfigPermission().name);
                break;
            case MSG_FEATURES_CONFIG_ERR:
                // The error path clears config but leaves the message text as it was.
                config = null;
                break;
            default:
                break;
        }
    }

    private void getFeaturesConfigMsg(){
        CmdConnector.sendRequest(CmdCommand.CMD_FEATURES_CONFIG, new BaseRequest(), FeaturesConfigRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                FeaturesConfigRsp configRsp = (FeaturesConfigRsp) data;
                // The reply is posted to the activity's handler, so config and the TextView are
                // touched only in handleMsg; arg1 and arg2 are unused zeros.
                getHandler().obtainMessage(MSG_FEATURES_CONFIG_SUC, 0, 0, configRsp).sendToTarget();
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                getHandler().obtainMessage(MSG_FEATURES_CONFIG_ERR).sendToTarget();
            }
        });
    }
}
