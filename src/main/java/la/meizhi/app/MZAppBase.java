/*
 * Application base that, at startup, sets up analytics, crash reporting, push messaging and the
 * image loader, choosing which to start by the current process. It keeps a static handle to the
 * running instance, lazily creates shared thread pools and data and event centers, and exposes the
 * account and user-info services held by the app interface. Two lists track groups of activities
 * so each group can be finished together. A lifecycle callback registered in onCreate drops
 * activities from both lists once they are destroyed.
 */
package la.meizhi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.event.EventCenter;
import la.meizhi.app.thread.ThreadPool;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.SystemInfoUtils;
import la.meizhi.app.utils.UserParams;

/**
 * Application
 */

public abstract class MZAppBase extends AppBase implements IMzApp {
    private ThreadPool mThreadPool;
    private DataCenter mDataCenter;
    private EventCenter mEventCenter;
    private ThreadPool mCmdThreadPool;
    private static final String TAG = "MZAppBase";
    /**
     * Set first thing in onCreate(), so getApp() returns null until the application has been
     * created.
     */
    private static MZAppBase sApp;

	private static final int DEFAULT_CACHE_SIZE = 4 * 1024 * 1024;  // 4M
	private static final int MAX_CACHE_SIZE = 12 * 1024 * 1024;  // 12M

    /**
     * 节目单刷新到哪里
     */
    private int pageNum = 0;
    /**
     * Created in onCreate(), so the add and finish methods throw NullPointerException if called
     * before it.
     */
    private List<Activity> CLVBActivities;
    private List<Activity> authActivities;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so getApp() already returns this instance while the
        // base class initializes.
        sApp = this;
        super.onCreate();

        UserParams.init(this);
        // Reset on every process start, so a true saved by an earlier run does not carry over.
        UserParams.getInstance().setBoolean("intent.extra.living", false);

        CLVBActivities = new ArrayList<>();
        authActivities = new ArrayList<>();
        /**
         * 以下三个方法只在主进程中执行，其他进程不执行
         * XG的Service子进程也不用初始化统计和 ImageLoader
         */
        if (isMainProcess()){
            initUmeng();
            initBugly();
            initXG();
        }

        // Runs in every process except the push service's own, the main one included.
        if (!isXGProcess()){
            initMta();
            initImageLoader();
        }

        // Runs in every process, unlike the blocks above.
        initRenzheng();

    }

    private void initUmeng() {
        // 友盟统计SDK
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initXG() {
        // 这个enableDebug的目的是可以打印adb 日志
        XGPushConfig.enableDebug(this, Constant.DEBUG);
        //注册之后，客户端发送token到信鸽服务器，这里可以监听发送结果
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token arrives as data and is only logged here.
                Log.e("token:" + data);
            }

            /**
             * @param data 操作对象
             * @param errCode 错误码
             * @param msg 错误信息
             */
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("token onFail:" + errCode + "  *arg2:" + msg);
            }
        });
        //XGPush SDK服务启动
        Intent XGIntent = new Intent(this, XGPushService.class);
        startService(XGIntent);
    }

    /**
     * UIL
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        // LIFO means the most recently queued image load runs first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.memoryCacheSize(getMemoryCacheSize());  // 设置缓存
        if (Constant.DEBUG){
            builder.writeDebugLogs();
        }
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

	/**
	 * Uses an eighth of the VM's max heap, kept between 4 MiB and 12 MiB. A 64 MiB heap gives 8
	 * MiB. A 16 MiB heap gives 2 MiB, which is raised to 4 MiB. A 256 MiB heap gives 32 MiB, which
	 * is capped at 12 MiB.
	 */
	private int getMemoryCacheSize() {
        int result = DEFAULT_CACHE_SIZE;
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int memoryCacheSize = maxMemory / 8;
		Log.i(TAG, "maxMemory:" + maxMemory);
		if (memoryCacheSize >= DEFAULT_CACHE_SIZE) {
			result = memoryCacheSize;
		}
		if (result > MAX_CACHE_SIZE) {
			result = MAX_CACHE_SIZE;
		}
		return result;
	}



    /**
     * Bug Track
     */
    private void initBugly() {
        // Any exception during setup is caught and logged, so a crash-reporting failure does not
        // stop application startup.
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppChannel(AppInfoUtils.getChannelName(this));
            strategy.setAppVersion(AppInfoUtils.getAppVersionName(this));
            strategy.setAppReportDelay(0);
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", Constant.DEBUG , strategy);
            CrashReport.putUserData(this, "cpu", SystemInfoUtils.getCpuString());
        } catch (Exception e) {
            Log.e(TAG, "initBugly", e);
        }
    }

    /**
     * 统计SDK
     */
    void initMta() {
        String appkey = "YOUR_MTA_APP_KEY";
        StatConfig.setAppKey(appkey);
        StatConfig.setDebugEnable(Constant.DEBUG);
        // 关闭错误上报功能
        StatConfig.setAutoExceptionCaught(false);
        try {
            // A failed start is only printed, and startup continues without statistics.
            StatService.startStatService(this, appkey, "2.0.4");
        } catch (MtaSDkException e) {
            // MTA初始化失败
            e.printStackTrace();
        }
    }

    public static MZAppBase getApp() {
        return sApp;
    }

    @Override
    public synchronized ThreadPool getThreadPool() {
        // Created once, on first request; synchronized so two threads asking at the same time get
        // the same pool.
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool(2, 4, "WorkThread");
        }
        return mThreadPool;
    }

    @Override
    public ThreadPoolExecutor getThreadPoolExecutor() {
        // Returns the executor of the same lazily created work pool, creating the pool if needed.
        return getThreadPool().getExecutor();
    }

    /**
     * A separate pool from getThreadPool(), created on first use, so work sent here does not queue
     * behind tasks on the work pool.
     */
    public synchronized ThreadPool getCmdThreadPool() {
        if (mCmdThreadPool == null) {
            mCmdThreadPool = new ThreadPool(1, 2, "Cmd");
        }
        return mCmdThreadPool;
    }

    @Override
    public DataCenter getDataCenter() {
        if (mDataCenter == null) {
            mDataCenter = new DataCenter();
        }
        return mDataCenter;
    }

    @Override
    public EventCenter getEventCenter() {
        if (mEventCenter == null) {
            mEventCenter = new EventCenter();
        }
        return mEventCenter;
    }

    public AccountService getAS() {
        // Looks the account service up by name on each call. The cast throws ClassCastException if
        // getAppInterface() returns anything other than MainAppServiceManager, and the result is
        // null if no account service is registered.
        return (AccountService) ((MainAppServiceManager) getAppInterface()).getService(MainAppServiceManager.SERVICE_ACCOUNT);
    }


    public UserInfoService getUS(){
        return (UserInfoService) ((MainAppServiceManager) getAppInterface()).getService(MainAppServiceManager.SERVICE_USER_INFO);
    }

    /**
     * One LayoutParams instance for the whole app: every caller of getMywmParams() gets and
     * changes this same object.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    public void addActivity2CLVBActivities(Activity activity){
        // The contains() check keeps an activity from being listed twice, so it is finished only
        // once per call.
        if (!CLVBActivities.contains(activity)){
            CLVBActivities.add(activity);
        }
    }

    public void finishCLVBActivities(){
        if (!CLVBActivities.isEmpty()){
            // Only calls finish(). Entries leave the list later, when the destroyed callback
            // registered in initRenzheng() removes them, so the index loop is not disturbed.
            for (int i = 0; i < CLVBActivities.size(); ++i){
                CLVBActivities.get(i).finish();
            }
        }
    }

    public void addActivity2AuthActivities(Activity activity){
        if (!authActivities.contains(activity)){
            authActivities.add(activity);
        }
    }

    public void finishAuthActivities(){
        if (!authActivities.isEmpty()){
            for (int i = 0; i < authActivities.size(); ++i){
                // Same pattern as finishCLVBActivities(): activities stay listed until their
                // destroyed callback removes them.
                authActivities.get(i).finish();
            }
        }
    }



    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }


    public int count = 0;

    private void initRenzheng() {
        // These callbacks log and drop destroyed activities from the tracked lists; started and stopped events are ignored.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                android.util.Log.v("wsl", activity + "onActivityCreated");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                android.util.Log.v("wsl", activity + "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                android.util.Log.v("wsl", activity + "onActivityPaused");
            }



            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                android.util.Log.v("wsl", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                android.util.Log.v("wsl", activity + "onActivityDestroyed");
                // Removing here keeps the lists from holding destroyed activities; remove() does
                // nothing if the activity was never added.
                CLVBActivities.remove(activity);
                authActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }
}
