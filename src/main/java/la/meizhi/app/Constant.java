package la.meizhi.app;

import la.meizhi.app.gogal.activity.lvb.VideoParam;

/**
 * App-wide switches and defaults.
 */
public class Constant {
    /** Debug build: logs, and the server picker at start. */
    public static final boolean DEBUG = true;

    /** Default push video: width, height, fps, kbps. */
    public static final VideoParam VIDEO_PARAM_WIFI = new VideoParam(540, 960, 20, 800);
    public static final VideoParam VIDEO_PARAM_GPRS = new VideoParam(360, 640, 15, 400);

    /**
     * The product guarantee page of the web site matching the chosen server (1 is the test one).
     */
    public static String productEnsure(int network) {
        return network == 1 ? "http://test-web.shop.example/app/productEnsure.html"
                : "http://www.shop.example/app/productEnsure.html";
    }
}
