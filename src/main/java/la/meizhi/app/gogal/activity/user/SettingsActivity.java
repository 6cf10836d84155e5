/*
 * Runs the settings screen: profile summary, cache size and clearing, links to help, feedback and
 * about pages, and logout. Cache work runs on the app thread pool and reports back through handler
 * messages. getCacheSize posts MSG_GET_CACHE_SIZE with the summed size of three cache directories,
 * and the confirmed clear posts MSG_CLEAR_CACHE after deleting them. handleMsg turns both messages
 * into on-screen text. Both the exit and switch paths go through doLogout.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;

import la.meizhi.app.Constant;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.LogoutReq;
import la.meizhi.app.gogal.proto.account.LogoutRsp;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.FileUtils;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.UserParams;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingsActivity";

    private static final int MSG_CLEAR_CACHE = 1;

    private static final int MSG_GET_CACHE_SIZE = 2;

    private View mSettingFeedbackView;//反馈
    private View mSettingClearCacheView;//清除缓存
    private View mSettingAboutView;//关于我们
    private View mSettingChangeView;
    private View mSettingExitView;//退出登录
    private View mSettingUserView;
    private View mSettingHelperView;

    private TextView mCacheSizeTextView;

    private ImageView mHeadPicView;

    private ImageView mVipView;

    private TextView mNickNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setTitleText(R.string.settings);

        mSettingChangeView = findViewById(R.id.btn_change);
        mSettingChangeView.setOnClickListener(this);
        // The switch button is made visible here only when Constant.DEBUG is true; otherwise it
        // keeps the layout's visibility.
        if (Constant.DEBUG) {
            mSettingChangeView.setVisibility(View.VISIBLE);
        }
        mSettingExitView = findViewById(R.id.btn_exit);
        mSettingExitView.setOnClickListener(this);
        mSettingAboutView = findViewById(R.id.settings_about_us);
        mSettingAboutView.setOnClickListener(this);
        mSettingUserView = findViewById(R.id.settings_user);
        mSettingUserView.setOnClickListener(this);
        mSettingClearCacheView = findViewById(R.id.settings_clear);
        mSettingClearCacheView.setOnClickListener(this);
        mSettingHelperView = findViewById(R.id.settings_help);
        mSettingHelperView.setOnClickListener(this);
        mSettingFeedbackView = findViewById(R.id.settings_feedback);
        mSettingFeedbackView.setOnClickListener(this);
        mHeadPicView = (ImageView) findViewById(R.id.settings_user_picture);
        mVipView = (ImageView) findViewById(R.id.settings_user_vip);
        mNickNameView = (TextView) findViewById(R.id.settings_user_nickname);
        mCacheSizeTextView = (TextView) findViewById(R.id.settings_cache_size);
        // vip 1 shows the badge, red for vipFrom 0 and blue for vipFrom 1. Any other vipFrom
        // leaves the layout's default image.
        if (AppImp.getApp().getUS().getUserInfo().vip == 1) {
            mVipView.setVisibility(View.VISIBLE);
            if (AppImp.getApp().getUS().getUserInfo().vipFrom == 0) {
                mVipView.setImageResource(R.drawable.ic_v_small_red);
            } else if (AppImp.getApp().getUS().getUserInfo().vipFrom == 1) {
                mVipView.setImageResource(R.drawable.ic_v_small_blue);
            }
        } else {
            mVipView.setVisibility(View.GONE);
        }

        // The size is measured once per creation on a worker thread; the size text stays as laid
        // out until the message arrives.
        getCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name and avatar are refreshed on every resume rather than in onCreate, so changes
        // made on the user info screen show when the user comes back. The avatar URL gets a fixed
        // 200 by 200 sizing query appended.
        mNickNameView.setText(AppImp.getApp().getUS().getUserName());
        //载入图片
        ImageLoader.getInstance().displayImage(AppImp.getApp().getUS().getIconUrl() + "?imageView2/1/w/200/h/200",
                mHeadPicView, DisplayImageUtils.getOptionsForHead());
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CLEAR_CACHE:
                long c = 0;
                // A missing or non-Long obj counts as 0 bytes.
                if (msg.obj != null && msg.obj instanceof Long) {
                    c = Long.parseLong(msg.obj.toString());
                }
                showClearMemeryResult(c);
                // After clearing, the size is shown as 0, which blanks the size text.
                showCacheSize(0);
                break;
            case MSG_GET_CACHE_SIZE:
                long size = 0;
                if (msg.obj != null && msg.obj instanceof Long) {
                    size = Long.parseLong(msg.obj.toString());
                }
                showCacheSize(size);
                break;
        }
    }

    private void showCacheSize(long size1) {
        // Integer division drops partial kilobytes. Sizes above 1 MB are shown with two decimals,
        // and anything up to 1 MB shows nothing. For example, 5,242,880 bytes is 5120 KB, or 5.0
        // MB, shown as 5.00M. Exactly 1,048,576 bytes gives 1.0, which is not above 1, so the text
        // is blank.
        long kb = size1 / 1024;
        String ret = "";
        DecimalFormat df = new DecimalFormat(".00");
        if (kb / 1024d > 1) {
            ret = df.format(kb / 1024d);
            mCacheSizeTextView.setText(ret + "M");
        } else {
            mCacheSizeTextView.setText("");
        }
    }

    private void getCacheSize() {
        AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {

            @Override
            public void run() {

                // Sums the external cache, the internal cache and the image cache path. The total
                // is posted to the handler because Android views may only be updated on the main
                // thread.
                long fileSize = FileUtils.getFileSize(AppImp.getApp().getExternalCacheDir());
                fileSize += FileUtils.getFileSize(AppImp.getApp().getCacheDir());
                fileSize += FileUtils.getFileSize(new File(StoragePathUtils.getImgCachePath()));
                getHandler().obtainMessage(MSG_GET_CACHE_SIZE, fileSize).sendToTarget();
            }
        });
    }

    private void clearMemery() {
        final TwoButtonAlertWindow clearMemeryTipsWindow = new TwoButtonAlertWindow(this);
        clearMemeryTipsWindow.setShowTitle(false).setMessage(R.string.clear_memery_corfirm)
                .setRightBtnText(R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setLeftBtn(R.string.clear, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion starts only after the user taps the clear button. The byte counts
                // returned for the three directories are summed and posted as MSG_CLEAR_CACHE.
                AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        long fileSize = FileUtils.deleteFiles(AppImp.getApp().getExternalCacheDir());
                        fileSize += FileUtils.deleteFiles(AppImp.getApp().getCacheDir());
                        fileSize += FileUtils.deleteFiles(new File(StoragePathUtils.getImgCachePath()));
                        getHandler().obtainMessage(MSG_CLEAR_CACHE, fileSize).sendToTarget();
                    }
                });

            }
        }).show();

    }

    /**
     * Deletes the same three cache directories in the background without posting a result, so the
     * caller continues immediately.
     */
    private void cleanCache() {
        AppImp.getApp().getThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                long fileSize = FileUtils.deleteFiles(AppImp.getApp().getExternalCacheDir());
                fileSize += FileUtils.deleteFiles(AppImp.getApp().getCacheDir());
                fileSize += FileUtils.deleteFiles(new File(StoragePathUtils.getImgCachePath()));
            }
        });

    }

    private void showClearMemeryResult(long c) {
        long kb = c / 1024;
        DecimalFormat df = new DecimalFormat(".00");

        // The toast text is fixed, whatever byte count is passed.
        getToastTip().showToast(R.string.suc_clear_caches);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those after logout, plays the slide-right exit animation.
        this.overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // Stores an empty host and a share flag of 1 in the user parameters, logs out,
                // then kills the app's own process.
                UserParams.getInstance().setString("host", "");
                UserParams.getInstance().setInt("share", 1);
                doLogout();
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                }
                finish();
                break;

            case R.id.settings_user:
                startActivity(new Intent(this, SettingsUserInfoActivity.class));
                break;
            case R.id.settings_clear:
                // Logs an analytics event before opening the clear-cache confirmation.
                MobclickAgent.onEvent(this, "a_personal_clearcache");
                clearMemery();
                break;
            case R.id.settings_help:
                ActivityHelper.openTBSWebActivity(this, "http://www.app.example/app/help.html?close=true");
                break;
            case R.id.settings_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.settings_about_us:
                startActivity(new Intent(this, SettingsAboutUsActivity.class));
                break;
            case R.id.btn_exit:
                onExit();
                break;
        }
    }

    private void onExit() {
        TwoButtonAlertWindow twoButtonAlertWindow = new TwoButtonAlertWindow(this);
        twoButtonAlertWindow.setMessage(R.string.user_exit_message);
        twoButtonAlertWindow.setLeftBtn(R.string.user_exit_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cache deletion is only started here and keeps running while logout proceeds.
                // Result code 2 is what the calling activity receives from this exit path.
                cleanCache();
                doLogout();
                setResult(2);
                finish();

            }
        });
        twoButtonAlertWindow.setRightBtnText(R.string.user_exit_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Touches outside the exit prompt do not dismiss it.
        twoButtonAlertWindow.getDialog().setCanceledOnTouchOutside(false);

        twoButtonAlertWindow.show();
    }

    /**
     * Unbinds push, logs out of IM, sends the logout request, then clears the local account, in
     * that order. The request's callbacks are empty, so neither success nor error changes
     * anything. The local account logout runs right after the request is sent, without waiting for
     * a reply.
     */
    private void doLogout() {
        //解绑 XG
        XGPushManager.registerPush(this, "*");
        //注销IM
        ImManager.getIntance().logout();
        
        //通知服务器退出
        CmdConnector.sendRequest(CmdCommand.CMD_LOGOUT, new LogoutReq(), LogoutRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });

        AccountService account = getAccountService();
        account.logout(getApplicationContext(), null);
    }
}
