package la.meizhi.app.gogal;

import android.content.res.Resources;

/**
 * Processing parameters appended to the address of a picture kept in Qiniu storage.
 */
public class QiNiuConfig {

    /** Program cover, cropped to 720x514. */
    public static final String PIC_PARAM_CROP_PROGRAM = "?imageView2/1/w/720/h/514";

    /** Big product picture, cropped to 720x720. */
    public static final String PIC_PARAM_CROP_BIG_PRODUCT = "?imageView2/1/w/720/h/720";

    /** Activity banner, cropped to 720x300. */
    public static final String PIC_PARAM_CROP_ACTIVITY = "?imageView2/1/w/720/h/300";

    /** Scaled to the width of this screen. */
    public static final String PIC_PARAM_SCREEN_WIDTH = "?imageView2/2/w/"
            + Resources.getSystem().getDisplayMetrics().widthPixels;
}
