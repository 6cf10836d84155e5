/*
 * Collects a real name, phone number and ID card number for a live-streaming identity application,
 * then asks the server whether that ID is already bound. doAuth validates the three inputs in
 * order, stores them in SharedPrefCfgInstance and CollectInfoInstance, and sends the check. The
 * response is posted to the handler and handled in handleMsg. An unbound ID goes on through
 * nextStep, which secures the camera permission before opening PictureUploadActivity. A bound ID
 * shows a dialog with the masked bound phone and a button that clears caches, logs out and returns
 * to login.
 */
package la.meizhi.app.gogal.activity.lvb.auth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetec.activity.BaseActivity;
import com.drabetec.activity.PictureUploadActivity;
import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.SharedPrefCfgInstance;
import com.drabetec.util.DisplayUtil;
import com.drabetec.util.http.CheckPermission;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.LogoutReq;
import la.meizhi.app.gogal.proto.account.LogoutRsp;
import la.meizhi.app.gogal.proto.identity.IdentityIsRegisterReq;
import la.meizhi.app.gogal.proto.identity.IdentityIsRegisterRes;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.ui.widget.DialogFloatWindow;
import la.meizhi.app.utils.FileUtils;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.TextUtils;
import la.meizhi.app.utils.ValidateHelper;

public class ApplyAuthActivity extends BaseActivity {
    /**
     * Result codes passed to setResult; PERMISSION_DENIEG is set when the user quits from the
     * missing-permission dialog.
     */
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIEG = 1;
    private EditText mRealName;
    private EditText mRealPhone;
    private EditText mRealCode;
    /**
     * Phone number of the logged-in user, read in init; it is also the fallback shown in the
     * bound-ID dialog when the server sends no number.
     */
    private String phone;

    public static final int MSG_CHECK_ROLE_SUC = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * The only runtime permission requested, checked in nextStep before picture upload.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.CAMERA
    };

    private CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_apply);
        setTitleText(R.string.auth_title_apply);
        MZAppBase.getApp().addActivity2AuthActivities(this);
        init();
    }

    private void init() {
        checkPermission = new CheckPermission(this);
        // Set on every init, so doAuth takes the branch that saves the entered values unless the
        // flag is changed elsewhere before submission.
        SharedPrefCfgInstance.getInstance().setRemLogin(true);
        mRealName = (EditText) findViewById(R.id.auth_et_name);
        mRealPhone = (EditText) findViewById(R.id.auth_et_phone);
        mRealCode = (EditText) findViewById(R.id.auth_et_code);
        findViewById(R.id.auth_start).setOnClickListener(onClickListener);
        findViewById(R.id.gogal_desc).setOnClickListener(onClickListener);

        phone = AppImp.getApp().getUS().getUserInfo().phoneNum;

        // The account phone counts as present only if it is non-null, non-empty and not the
        // literal text "null"; then the field is filled and locked against editing.
        if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
            mRealPhone.setText(phone);
            mRealPhone.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, the root view's current height and width are stored in
        // CollectInfoInstance; this is skipped when getInstance returns null.
        if (hasFocus && (null != CollectInfoInstance.getInstance())) {
            CollectInfoInstance.getInstance().setsHeight(DisplayUtil.getRootView(this).getHeight());
            CollectInfoInstance.getInstance().setsWidth(DisplayUtil.getRootView(this).getWidth());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the start button has a case here; clicks on gogal_desc reach this listener but
            // match nothing.
            switch (v.getId()) {
                case R.id.auth_start:
                    doAuth();
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, then phone,
     * then ID number, so one tap reports only one error.
     */
    private void doAuth() {
        String name = mRealName.getText().toString().trim();
        if (ValidateHelper.isEmptyString(name) || !ValidateHelper.isPersonName(name)) {
            getToastTip()
                    .showToast("姓名为中文，字母和数字和下划线,中间不能有空格");
            return;
        }

        String phone = mRealPhone.getText().toString().trim();
        if (!InputCheckUtils.checkTelephoneNumber(phone)) {
                getToastTip().showToast("请填写正确手机号码");
                return;
        }

        String code = mRealCode.getText().toString().trim();
        if (ValidateHelper.isEmptyString(code) || !ValidateHelper.isIdCard(code)) {
            getToastTip().showToast("请填写正确的身份证号码");
            return;
        }

        // With remembering on, the values are saved and also stored joined as name/code/phone;
        // otherwise the saved login info is reset to empty strings.
        if (SharedPrefCfgInstance.getInstance().isRemLogin()) {
            SharedPrefCfgInstance.getInstance().setLoginInfo(name, code, phone);
            SharedPrefCfgInstance.getInstance().setLoginHis(name + "/" + code + "/" + phone);
        } else {
            SharedPrefCfgInstance.getInstance().setLoginInfo("", "", "");
        }
        // These go into the shared singleton whatever the remember flag is, so the upload step can
        // read them.
        CollectInfoInstance.getInstance().setName(name);
        CollectInfoInstance.getInstance().setIdcard(code);
        CollectInfoInstance.getInstance().setPhone(phone );

        // 直播权限证件检查，检查成功后进入上传证书流程
        IdentityIsRegisterReq req = new IdentityIsRegisterReq();
        req.identity = code;

        // The loading dialog stays up until handleMsg or onError dismisses it.
        getProgressTip().showLoadingDialog("");
        CmdConnector.sendRequest(CmdCommand.CMD_IDENTITY_IS_REGISTER, req, IdentityIsRegisterRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                IdentityIsRegisterRes rsp = (IdentityIsRegisterRes) data;
                // The response is handed to the activity handler so handleMsg decides the next
                // screen; arg1 and arg2 are unused.
                getHandler().obtainMessage(MSG_CHECK_ROLE_SUC, 0, 0, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String errorMessage) {
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("网络请求失败！");
            }


        });
    }



    public void nextStep(){
        // When permissionSet returns true, the system prompt is shown and
        // onRequestPermissionsResult continues the flow; otherwise the upload screen opens at
        // once.
        if (checkPermission.permissionSet(PERMISSION)) {
            ActivityCompat.requestPermissions(this,PERMISSION,PERMISSION_REQUEST_CODE);
        } else {
            Intent intent=new Intent(ApplyAuthActivity.this, PictureUploadActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the upload screen only for this request code with every result granted; any other
        // request code or any denial shows the missing-permission dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionGranted(grantResults)) {
            Intent intent = new Intent(getApplicationContext(),PictureUploadActivity.class);
            startActivity(intent);
        } else {
            showMissingPermissionDialog();
        }
    }

    /**
     * Returns false at the first denied entry; an empty results array contains no denial and
     * yields true.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSION_DENIEG);
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Not cancelable, so the user must pick quit, which finishes with PERMISSION_DENIEG, or
        // settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme plus this app's package name opens the system settings on this app's
        // detail page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }


    private void cleanCache() {
        // Runs on the app's thread pool, so deleting the external cache, internal cache and image
        // cache directories does not block the caller; the login button goes on without waiting.
        AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                long size =0;
                // 1. 清除私有目录的缓存
                size += FileUtils.deleteFiles(AppImp.getApp().getExternalCacheDir());

                // 2. 清除内置私有目录的缓存
                size += FileUtils.deleteFiles(AppImp.getApp().getCacheDir());

                // 3. 清除app私有的照片缓存目录
                size += FileUtils.deleteFiles(new File(StoragePathUtils.getImgCachePath()));
            }
        });
    }

    /**
     * Logout runs in order: reset the push registration, log out of IM, send the server logout
     * request with empty callbacks, then log out the local account.
     */
    private void doLogout() {
        // 清除推送的标签
        XGPushManager.registerPush(this, "*");

        ImManager.getIntance().logout();

        // 发送注销信号
        LogoutReq logoutReq = new LogoutReq();
        CmdConnector.sendRequest(CmdCommand.CMD_LOGOUT, logoutReq, LogoutRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(final BaseResponse data) {
            }

            @Override
            public void onError(int errno, final String errmsg) {
            }
        });

        // 注销sdk的账号
        AccountService account = getAccountService();
        account.logout(getApplicationContext(), null);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_CHECK_ROLE_SUC:
                getProgressTip().dismissLoadingDialog();
                IdentityIsRegisterRes rsp = (IdentityIsRegisterRes) msg.obj;
                int isApply = rsp.isApply;
                String phoneNum = rsp.phoneNum;
                // isApply 0 means the ID is not yet bound and the flow continues; any other value
                // shows the bound-ID dialog.
                if(isApply==0){
                    nextStep();
                }else{
                        final DialogFloatWindow floatWindow = new DialogFloatWindow(this);
                        View view = LayoutInflater.from(this).inflate(R.layout.dialog_onebtn_close, null);
                        TextView popu_tv_content = (TextView) view.findViewById(R.id.popu_tv_content);
                        ImageView popu_img_close = (ImageView) view.findViewById(R.id.popu_img_close);
                        Button popu_btn_login = (Button) view.findViewById(R.id.popu_btn_login);

                        popu_img_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                floatWindow.dismiss();
                            }
                        });
                        popu_btn_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到登录
                                cleanCache();
                                doLogout();

                                // The token is checked right after doLogout; only a null or empty
                                // token opens LoginActivity, and the activity finishes either way.
                                String token = getAccountService().getUserToken();
                                if (token == null || token.isEmpty()) {
                                    Intent intent = new Intent();
                                    intent.setClass(ApplyAuthActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
                        // 显示已绑定的手机号（中间四位打码），无返回时显示当前手机号
                        if(phoneNum!=null&&!phoneNum.isEmpty()){
                            // Masks the middle four of an 11-digit run, so 12345678901 becomes
                            // 123****8901; a value with no such run stays unchanged.
                            phoneNum=phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        }else{
                            // Falls back to the account phone from init, or to the typed field
                            // when that is null.
                            phoneNum=this.phone!=null?this.phone:mRealPhone.getText().toString().trim();
                        }
                        String tip_content="该身份证号码已经与手机号"+phoneNum+"手机号绑定，请切换账户进行直播登录。";
                        // The first occurrence of the phone text marks the span to colour; the
                        // sentence prefix holds no digits, so the match is the inserted number.
                        int index=tip_content.indexOf(phoneNum,0);
                        TextUtils.setColourfulText(ApplyAuthActivity.this,tip_content,index,index+phoneNum.length(),popu_tv_content);
                        // The dialog takes 80% of screen width and 40% of height; on a 1080 by
                        // 1920 screen that is 864 by 768.
                        floatWindow.initWindow(view, ScreenSizeUtils.getScreenSize(this)[0] * 8 / 10,
                                ScreenSizeUtils.getScreenSize(this)[1] * 2 / 5);
                        // Neither back nor outside taps close it; only the close icon or the login
                        // button does.
                        floatWindow.setCancelable(false);
                        floatWindow.setCanceledOnTouchOutside(false);
                        floatWindow.showAtLocation(Gravity.CENTER, 0, 0);
                }
                break;
        }
    }
}
