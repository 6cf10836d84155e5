/*
 * Runs the launch screen. It shows a splash image and fetches the bottom navigation-bar config to
 * cache it. On every resume it refreshes the coupon-activity flag, and on the first resume it
 * starts a location lookup. A successful lookup sends a login record and starts the version check;
 * a failed lookup still starts the check, and handleMsg answers message 1000 by calling doUpdate.
 * An update dialog leads straight to MainActivity. With no update, the screen waits
 * SPLASH_MAX_TIME and then shows NewFeaturesActivity once per version code, or goes to
 * MainActivity. Network replies come back as handler messages, and handleMsg writes the navigation
 * cache in mDataKeeper.
 */
package la.meizhi.app.gogal.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.callback.OnNetworkListener;
import la.meizhi.app.gogal.entity.nar.AppBottomNar;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.LoginRecordReq;
import la.meizhi.app.gogal.proto.coupon.ActiveCouponReq;
import la.meizhi.app.gogal.proto.coupon.ActiveCouponRsp;
import la.meizhi.app.gogal.proto.icon.GetAppNarBarPlatformReq;
import la.meizhi.app.gogal.proto.icon.GetAppNarBarPlatformRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.OneButtonAlertWindow;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.DownloadCompleteReceiver;
import la.meizhi.app.ui.utils.SettingsUtils;
import la.meizhi.app.ui.utils.VersionObject;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.Device;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.LbsCallback;
import la.meizhi.app.utils.LbsManager;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class SplashActivity extends BaseActivity {
    private ImageView mSplshImageView;
    private ImageView mSloganImageView;
    /**
     * Guards startLocation so only the first onResume of this instance starts a location lookup;
     * later resumes only repeat checkHasActive.
     */
    private boolean mIntercept = false;
    /**
     * Pending ShowDelayAction posted by showNext, kept so finish can remove it from the decor
     * view's queue.
     */
    private Runnable mAction = null;
    /**
     * Holds the cached AppBottomNar list under the key AppBottomNar.class.toString(); it is
     * created in onCreate before the navigation request is sent, so handleMsg always finds it set.
     */
    private DataKeeper mDataKeeper;

    /**
     * Request code for NewFeaturesActivity; onActivityResult moves on to MainActivity only when
     * this code returns with RESULT_OK.
     */
    private static final int REQUEST_NEW_FEATURE = 1;
    /**
     * Delay in milliseconds before ShowDelayAction runs when no update is offered.
     */
    private static final long SPLASH_MAX_TIME = 2000;

    private static final String TAG = "SplashActivity";
    /**
     * Handler message codes; the version-check reply, handled in handleMsg, uses the literal 1000
     * instead.
     */
    private static final int MSG_LBS_SUC = 2;

    private static final int MSG_LOAD_NAVIGATION_SUC = 3;
    private static final int MSG_LOAD_NAVIGATION_ERR = 4;

    private long mTime;
    private long mDownloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash, false);

        mDataKeeper = new DataKeeper(this);
        // Sent first so the request runs while the splash image is shown; its result reaches
        // handleMsg as message 3 or 4.
        loadNavigationInfo();

        mSplshImageView = (ImageView) this.findViewById(R.id.img_splash);
        mSloganImageView = (ImageView) this.findViewById(R.id.img_slogan);

        // RGB_565 stores two bytes per pixel, half of ARGB_8888, which keeps the full-screen
        // splash bitmap smaller.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        ImageLoader.getInstance().displayImage(
                "drawable://2130838664",
                mSplshImageView,
                options);

        mTime = System.currentTimeMillis();
        // Starts QbSdk pre-initialisation with no callback; nothing in this screen waits on it.
        QbSdk.preInit(this, null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch intent rather
        // than the first.
        setIntent(intent);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LBS_SUC://LBS定位获取成功
                // Location succeeded: log the open event and start the version check, whose reply
                // is handled in case 1000.
                loginRecord();
                SettingsUtils.checkVersion(getHandler());
                break;

            case 1000: {//检测版本更新成功
                // Types 1 and 2 show update dialogs; any other value falls through to the normal
                // delayed exit in showNext.
                doUpdate(VersionObject.intance().getUpdateType());
                break;
            }

            case MSG_LOAD_NAVIGATION_SUC: {//导航条请求成功

                // Cache rule: if a stored first entry matches the reply on both configId and
                // version, nothing is written. A differing entry is replaced by a one-item list
                // holding the reply. With no stored entry, the list becomes the reply plus a
                // placeholder with state -1. A null reply stores only the placeholder.
                AppBottomNar appBottomNar = (AppBottomNar) msg.obj;

                List<AppBottomNar> bottomNars = new ArrayList<AppBottomNar>();
                if (appBottomNar != null) {
                    bottomNars.add(appBottomNar);

                    List<AppBottomNar> localAppBottomNars = mDataKeeper.getDataList(AppBottomNar.class
                            .toString(), AppBottomNar.class);
                    if (localAppBottomNars != null && localAppBottomNars.size() != 0 &&
                            localAppBottomNars.get(0) != null) {

                        AppBottomNar localNar = localAppBottomNars.get(0);
                        long configId = localNar.configId;
                        int version = localNar.version;

                        if (configId == appBottomNar.configId && version == appBottomNar.version) {
                            // Returns from handleMsg rather than breaking; no code follows the
                            // switch, so the effect is a break with no write.
                            return;
                        } else {

                            mDataKeeper.setDataList(AppBottomNar.class.toString(), bottomNars);
                        }
                    } else {

                        AppBottomNar mAppBottomNar = new AppBottomNar();
                        mAppBottomNar.state = -1;
                        bottomNars.add(mAppBottomNar);
                        mDataKeeper.setDataList(AppBottomNar.class.toString(), bottomNars);
                    }
                } else {

                    AppBottomNar mAppBottomNar = new AppBottomNar();
                    mAppBottomNar.state = -1;
                    bottomNars.add(mAppBottomNar);
                    mDataKeeper.setDataList(AppBottomNar.class.toString(), bottomNars);
                }
            }
            break;
            case MSG_LOAD_NAVIGATION_ERR: {//导航条请求失败

                // A failed request overwrites any cached list with just the state -1 placeholder,
                // the same as a null reply.
                List<AppBottomNar> bottomNars = new ArrayList<AppBottomNar>();

                AppBottomNar mAppBottomNar = new AppBottomNar();
                mAppBottomNar.state = -1;
                bottomNars.add(mAppBottomNar);

                mDataKeeper.setDataList(AppBottomNar.class.toString(), bottomNars);
            }
            break;
        }
    }

    // type 1: optional update, type 2: forced update
    private void doUpdate(final int type) {
        // Example: type 2 on network type 3 shows a one-button dialog whose button reads
        // update_immidately_net formatted with "3G".
        if (type == 1 || type == 2) {
            // Network types 2 and 3 put "2G" or "3G" into the button text; 1, 4 and any other
            // value use the plain update_immidately string.
            int netType = NetworkUtils.getNetWorkType(this);
            final String updateString;
            switch (netType) {
                case 1:
                case 4:
                    updateString = this.getString(R.string.update_immidately);
                    break;
                case 2:
                    updateString = String.format(this.getString(R.string.update_immidately_net), "2G");
                    break;
                case 3:
                    updateString = String.format(this.getString(R.string.update_immidately_net), "3G");
                    break;
                default:
                    updateString = this.getString(R.string.update_immidately);
                    break;
            }

            if (type == 2) {
                // Forced update: the dialog cannot be cancelled, so its button is the only way on.
                // The button starts the download, keeps its id in
                // DownloadCompleteReceiver.sDownLoadId, then opens MainActivity.
                OneButtonAlertWindow window = new OneButtonAlertWindow(this);
                window.setShowTitle(true)
                        .setTitle("最新版本：" + VersionObject.intance().getNewName() + VersionObject.intance().getNewSizeString())
                        .setMessage(VersionObject.intance().getContent())
                        .setBtn(updateString, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadCompleteReceiver.sDownLoadId =
                                        SettingsUtils.update();
                                enterMainDirectly();
                            }
                        });
                window.setGravity(Gravity.LEFT);
                window.getDialog().setCancelable(false);
                window.show();
            } else {
                // Optional update: the right button starts the download, the left button adds no
                // action of its own, and the dismiss listener opens MainActivity however the
                // dialog closes.
                TwoButtonAlertWindow window = new TwoButtonAlertWindow(this);
                window.setShowTitle(true).setTitle("最新版本：" + VersionObject.intance().getNewName() + VersionObject.intance().getNewSizeString())
                        .setMessage(VersionObject.intance().getContent())
                        .setRightBtnText(updateString, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadCompleteReceiver.sDownLoadId =
                                        SettingsUtils.update();
                            }
                        })
                        .setLeftBtn(this.getString(R.string.update_next), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                window.setGravity(Gravity.LEFT);
                window.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        enterMainDirectly();
                    }
                });
                window.show();
            }
        } else {
            // Only the no-update path reaches showNext, so the new-feature screen can appear only
            // on this path.
            showNext();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the activity flag in UserParams is refreshed each time the
        // splash comes back to the front.
        checkHasActive();
        if (!mIntercept) {
            mIntercept = true;
            startLocation();
        }
    }

    private void startLocation() {
        LbsManager.setCallback(new LbsCallback() {

            @Override
            public void locationSuccCallback(TencentLocation location) {
                // Unregisters the callback once a result arrives, so LbsManager stops holding a
                // reference to this activity.
                LbsManager.setCallback(null);
                SplashActivity.this.getHandler().sendEmptyMessage(MSG_LBS_SUC);
            }

            @Override
            public void locationFailCallback(int errorcode) {
                LbsManager.setCallback(null);
                //定位失败仍需去进行版本检测并跳转
                SettingsUtils.checkVersion(SplashActivity.this.getHandler());
            }
        });
        // Uses the application context for the lookup; the result arrives on the callback set
        // above.
        LbsManager.getLocation(getApplication());
    }

    private void loginRecord() {
        // The public IP is fetched first; the login record is sent only once the IP arrives, and
        // nothing is sent if that fetch fails.
        DeviceUtils.getNetIp(new OnNetworkListener() {
            @Override
            public void onSuccess(String msg) {

                //lbs信息
                TencentLocation tlbs = LbsManager.getLBS();
                // The location text is nation, province, city and district joined by single
                // spaces, or empty when LbsManager has no fix.
                String location = "";

                if (tlbs == null) {
                    location = "";
                } else {
                    location = tlbs.getNation() + " " + tlbs.getProvince() + " " + tlbs
                            .getCity() + " " +
                            tlbs.getDistrict();
                }

                //设备号、ip地址、服务提供商、打开时间、地理位置、网络类型、版本

                String uName = AppImp.getApp().getUS().getUserName();

                LoginRecordReq req = new LoginRecordReq();

                req.area = location;
                // Seconds since the epoch: milliseconds divided by 1000 with truncation, so 12,345
                // ms becomes 12.
                req.openDate = new Date().getTime() / 1000;
                req.deviceId = Device.getDeviceId(AppImp.getApp());
                req.serviceProvider = DeviceUtils.getOperator(SplashActivity.this);
                // Falls back to an empty string when the stored user name is empty.
                req.userName = ValidateHelper.isNotEmptyString(uName) ? uName : "";
                req.IP = msg;
                req.networkType = NetworkUtils.getNetWorkTypeString(SplashActivity.this);
                req.version = AppInfoUtils.getAppVersionName(AppImp.getApp());

                // Fire-and-forget: both callbacks are empty, so success or failure of the record
                // changes nothing here.
                CmdConnector.sendRequest(CmdCommand.CMD_LOGIN_RECORD, req, BaseResponse.class,
                        new CmdCallback() {
                            @Override
                            public void onSuccess(BaseResponse data) {

                            }

                            @Override
                            public void onError(int error, String msg) {

                            }
                        });
            }

            @Override
            public void onFailed() {

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showNext() {
        // Kept in mAction so finish can cancel it if the activity closes before the delay ends.
        mAction = new ShowDelayAction();
        this.getWindow().getDecorView().postDelayed(mAction, SPLASH_MAX_TIME);
    }

    private void enterMainDirectly() {
        // Opens MainActivity and finishes the splash; overridePendingTransition(0, 0) after finish
        // turns off the transition animation.
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private class ShowDelayAction implements Runnable {
        @Override
        public void run() {
            // Decides once the delay ends: a new version code goes through NewFeaturesActivity
            // first; otherwise the app goes straight to MainActivity.
            if (checkNewFeature()) {
                Intent intent = new Intent(SplashActivity.this, NewFeaturesActivity.class);
                startActivityForResult(intent, REQUEST_NEW_FEATURE);
            } else {
                enterMainDirectly();
            }

        }
    }

    // returns false and opens the login screen when there is no token
    private boolean checkToken() {
        String token = AppImp.getApp().getAS().getUserToken();
        // A null token and an empty token both count as logged out.
        if (token == null || token.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, LoginActivity.class);
            startActivity(intent);// 没有token
            return false;
        }
        return true;
    }

    // returns true the first time this version code runs
    private boolean checkNewFeature() {
        // Per-version flag: for version code 25 the key is "new.feature.25". The first call reads
        // false, saves true and returns true; every later call for that code returns false.
        DataKeeper dataKeeper = new DataKeeper(this);
        int code = AppInfoUtils.getAppVersionCode(this);
        String key = "new.feature." + code;

        LogTool.logK("dataKeeper.getBool(key)=" + dataKeeper.getBool(key));

        if (!dataKeeper.getBool(key)) {
            // Saved before returning true, so the feature screen is not offered again for this
            // version code.
            dataKeeper.saveBool(key, true).commit();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED from backing out of NewFeaturesActivity,
        // leaves the splash open without moving on.
        if (requestCode == REQUEST_NEW_FEATURE && resultCode == Activity.RESULT_OK) {
            enterMainDirectly();
        }
    }

    @Override
    public void finish() {
        // Cancels a still-queued ShowDelayAction so it cannot launch another screen after this
        // activity finishes.
        if (mAction != null) {
            this.getWindow().getDecorView().removeCallbacks(mAction);
        }
        super.finish();
    }


    private void checkHasActive() {
        ActiveCouponReq req = new ActiveCouponReq();
        req.entranceType = 0;
        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_ACTIVE, req, ActiveCouponRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ActiveCouponRsp rsp = (ActiveCouponRsp) data;
                // Stores isPaly as given. The JSON of rsp.aec is saved under activeInfo only when
                // isPaly is 1, so an older activeInfo value stays in place otherwise.
                UserParams.getInstance().setInt("showActive", rsp.isPaly);
                if (rsp.isPaly == 1) {
                    UserParams.getInstance().setString("activeInfo", CmdParser.toJsonString(rsp.aec));
                }
            }

            @Override
            public void onError(int error, String msg) {
                // On error the flag is reset to 0, while activeInfo is left untouched.
                UserParams.getInstance().setInt("showActive", 0);
            }
        });
    }

    /**
     * 导航条信息加载
     */
    private void loadNavigationInfo() {

        GetAppNarBarPlatformReq req = new GetAppNarBarPlatformReq();

        req.platform = 1;

        CmdConnector.sendRequest(CmdCommand.CMD_APP_NARBAR_PLATFORM, req, GetAppNarBarPlatformRsp
                .class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetAppNarBarPlatformRsp rsp = (GetAppNarBarPlatformRsp) data;
                // Hands rsp.appBottom, which may be null, to handleMsg as msg.obj; the cache
                // decision is made there.
                SplashActivity.this.getHandler().obtainMessage(MSG_LOAD_NAVIGATION_SUC, 0, 0,
                        rsp.appBottom).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {

                // Sends no payload; handleMsg then writes the placeholder-only list.
                SplashActivity.this.getHandler().obtainMessage(MSG_LOAD_NAVIGATION_ERR).sendToTarget();
            }
        });

    }
}
