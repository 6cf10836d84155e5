package la.meizhi.app;

import android.app.Application;

import la.meizhi.app.utils.AppInfoUtils;

/**
 * Application base: owns the service manager and tells which process it runs in.
 */
public abstract class AppBase extends Application {
    private IAppServiceManager mAppInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppInterface = new MainAppServiceManager();
        mAppInterface.init();
    }

    public IAppServiceManager getAppInterface() {
        return mAppInterface;
    }

    /**
     * The main process has the package name as its process name.
     */
    public boolean isMainProcess() {
        String name = AppInfoUtils.getCurProcessName(this);
        return name.isEmpty() || name.equals(getPackageName());
    }

    /**
     * The XG push service's own process (":xg_service..." suffix).
     */
    public boolean isXGProcess() {
        return AppInfoUtils.getCurProcessName(this).contains(":xg_service");
    }
}
