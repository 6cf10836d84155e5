package la.meizhi.app;

import la.meizhi.app.gogal.activity.lvb.VideoParam;

/**
 * The old live room's settings: debug logging, and the push's video (as on Wi-Fi).
 */
public class AppConfig {
    public static boolean debugMode = Constant.DEBUG;
    public static VideoParam videoProfile = Constant.VIDEO_PARAM_WIFI;
}
