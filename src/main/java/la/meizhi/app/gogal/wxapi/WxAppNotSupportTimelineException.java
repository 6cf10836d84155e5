package la.meizhi.app.gogal.wxapi;

/**
 * The exception for the weixin application that is installed but not support
 * timeline ability.
 *
 */
public class WxAppNotSupportTimelineException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Always carries the same fixed message and takes no cause.
     */
    public WxAppNotSupportTimelineException() {
        super("weixin application is not support timeline.");
    }
}
