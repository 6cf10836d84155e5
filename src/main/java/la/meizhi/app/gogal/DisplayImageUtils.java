/*
 * Builds Universal Image Loader options; each getter returns a new object per call. Most getters
 * differ only in the placeholder they pass to build. The pick and full-screen options are built on
 * their own, because they change caching, scaling and colour depth.
 */
package la.meizhi.app.gogal;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader options for each kind of picture the app shows.
 */
public class DisplayImageUtils {

    /** Cached in memory and on disk, with a placeholder while loading, on empty or failed urls. */
    private static DisplayImageOptions build(int placeholder) {
        // EXIF orientation is applied, and RGB_565 uses 2 bytes a pixel without alpha, half the
        // memory of ARGB_8888.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getOptionsForHead() {
        // The head placeholder also serves ImageOptions.avatar.
        return build(R.drawable.ic_default_user);
    }

    public static DisplayImageOptions getOptionForUserBg() {
        return build(R.drawable.default_cover);
    }

    public static DisplayImageOptions getOptionForProgram() {
        return build(R.drawable.default_lvb);
    }

    public static DisplayImageOptions getOptionsForBanner() {
        return build(R.drawable.default_banner);
    }

    public static DisplayImageOptions getOptionForProductBg() {
        return build(R.drawable.default_product);
    }

    /**
     * The last four getters share one placeholder, so their options are identical and differ only
     * by call site.
     */
    public static DisplayImageOptions getOptionForProductBgSmall() {
        return build(R.drawable.default_product_s);
    }

    public static DisplayImageOptions getOptionForCategoryBgSmall() {
        return build(R.drawable.default_product_s);
    }

    public static DisplayImageOptions getOptionsForSmallImage() {
        return build(R.drawable.default_product_s);
    }

    /** Local pictures being picked: no memory cache, scaled down to the view. */
    public static DisplayImageOptions getOptionsForPickImage() {
        // EXACTLY decodes to the view's size instead of a coarser power-of-two reduction. The disk
        // cache is off too, since these pictures are already local.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_product_s)
                .showImageOnFail(R.drawable.default_product_s)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Full-screen pictures: full colour, on disk only. */
    public static DisplayImageOptions getOptionsForBigImage() {
        // No placeholder is set. ARGB_8888 costs 4 bytes a pixel, so a 1080x1920 picture takes
        // about 8.3 MB instead of 4.1 MB with RGB_565, and EXACTLY_STRETCHED also scales small
        // pictures up to the view.
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }
}
