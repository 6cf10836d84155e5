/*
 * Checked exception with a fixed message, thrown when the Weixin application is not installed.
 */
package la.meizhi.app.gogal.wxapi;

public class WxAppNotInstalledException extends Exception {

    private static final long serialVersionUID = 1L;

    public WxAppNotInstalledException() {
        super("Weixin application is not installed.");
    }
}
