package la.meizhi.app.gogal;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options by the names the live screen uses; the same as those of DisplayImageUtils.
 */
public class ImageOptions {

    public static DisplayImageOptions avatar() {
        return DisplayImageUtils.getOptionsForHead();
    }

    public static DisplayImageOptions product() {
        return DisplayImageUtils.getOptionForProductBgSmall();
    }
}
