/*
 * Shows a user's profile page and can overlay a floating activity-entrance icon. onCreate builds a
 * UserPageWidget only when a UserInfo extra is present, and creates one FloatingWindowWidget. It
 * marks the page as the host's own when the user_id extra equals the logged-in account id.
 * onResume calls showWindow whenever the floating window is not showing. showWindow attaches a
 * listener for user-detail entrance configs, and that listener shows the first config's image as a
 * floating button. onStop and a title double-click remove the window, and isFloating decides
 * whether an image that loads late is still shown.
 */
package la.meizhi.app.gogal.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.activities.FloatingWindowLayout;
import la.meizhi.app.gogal.activity.user.activities.FloatingWindowWidget;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.ScreenSizeUtils;

public class UserPageActivity extends BaseActivity {

    public static final String KEY_USER = "user";
    public static final String KEY_USER_ID = "user_id";
    /**
     * Intent key for the page title; the title is set only when this extra is present.
     */
    public static final String KEY_USER_MAME = "user_name";
    private static final String TAG = "UserPageActivity";
    /**
     * Per page, created in onCreate, so each page references its own widget.
     */
    private   FloatingWindowWidget windowWidget;

    private ViewGroup mContainer;
    private UserPageWidget mUserPageWidget;
    /**
     * True from onResume until onStop; the image callback checks it so an image arriving after
     * onStop shows nothing.
     */
    private boolean isFloating = false;
    private boolean isLoad  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = getIntent().getParcelableExtra(KEY_USER);
        if (userInfo != null) {
            // Both isHost and the widget get the user_id extra, which defaults to 0 when absent.
            mUserPageWidget = new UserPageWidget(this,
                    isHost(getIntent().getLongExtra(KEY_USER_ID, 0)), getIntent().getLongExtra(KEY_USER_ID, 0), userInfo);
            setContentView(R.layout.activity_user_info);

            mContainer = (ViewGroup) findViewById(R.id.container_user_ifo);
            mContainer.addView(mUserPageWidget);

            mUserPageWidget.onActivityCreated(this);
            mUserPageWidget.refreshUserInfo();
        }

        String userName = getIntent().getStringExtra(KEY_USER_MAME);
        if (userName != null) {
            setTitleText(userName);
        }

        windowWidget = new FloatingWindowWidget(this);
    }

    private boolean isHost(long userId) {
        return getAccountService().getUserId() == userId;
    }


    @Override
    protected void onResume() {
        // Because isLoad is set just before the test, the condition depends only on whether the
        // window is showing. Every resume with no window visible calls showWindow again.
        isLoad = true;
        super.onResume();
        if(!windowWidget.isShowing()&&isLoad) {
            isFloating = true;
            showWindow();
            isLoad = false;
        }
        // The widget is null when no UserInfo extra was passed, so every widget call is guarded.
        if (mUserPageWidget != null) {
            mUserPageWidget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the window and clearing isFloating together stop a pending image load from
        // showing it after the page is hidden.
        if(windowWidget.isShowing()){
            windowWidget.removeView();
        }
        isFloating = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this page leaves with the push-right animations.
        overridePendingTransition(R.anim.activity_push_right_in,
                R.anim.activity_push_right_out);
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        // A title double-click hides the floating window before calling toTop on the widget.
        if(windowWidget.isShowing()){
            windowWidget.removeView();
        }
        if (mUserPageWidget != null) {
            mUserPageWidget.toTop();
        }
    }


    /**
     * Each call registers a new listener on a new LoadActivitiesUtils for TYPE_USER_DETAIL. Only
     * the first entrance config is ever used.
     */
    public synchronized void showWindow() {
        LoadActivitiesUtils loadActivitiesUtils = new LoadActivitiesUtils(ActivityByEntranceTypeReq.TYPE_USER_DETAIL);
        loadActivitiesUtils.setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener<ActivityEntranceCfg>() {
            @Override
            public void onSuccess(final ArrayList<ActivityEntranceCfg> entranceCfgs, BonusActivity bonusActivity) {

                // A null or empty config list, or a first config with no image, leaves the window
                // hidden.
                if (entranceCfgs != null && entranceCfgs.size() > 0) {
                    String imgHead = entranceCfgs.get(0).img;
                    if (imgHead != null) {
                        // Appends a fixed query suffix giving width and height 200 to the
                        // configured image address.
                        ImageLoader.getInstance().loadImage(imgHead + "?imageView2/1/w/200/h/200", DisplayImageUtils.getOptionsForHead(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if(isFloating){
                                    // Passes the first getScreenSize entry divided by 5 and the
                                    // second divided by 6. For entries 1080 and 1920 that gives
                                    // 216 and 320.
                                    windowWidget.show(bitmap, ScreenSizeUtils.getScreenSize(UserPageActivity.this)[0] / 5, ScreenSizeUtils.getScreenSize(UserPageActivity.this)[1] / 6, new FloatingWindowLayout.OnFloatingWindowListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(UserPageActivity.this, "a_personal_activity");

                                    // Joins the extra parameters with '&', so the configured url
                                    // must already carry a query string. The account id is read
                                    // when the icon is clicked.
                                    String url = entranceCfgs.get(0).url + "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true";
                                    ActivityHelper.showActivities(UserPageActivity.this, entranceCfgs.get(0), 7, url);
                                }});
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int responseCode, String errorMessage) {
                    // A failed load sets isLoad back to true.
                    isLoad = true;
            }
        });
    }
}
