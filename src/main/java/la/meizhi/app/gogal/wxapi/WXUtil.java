package la.meizhi.app.gogal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

import la.meizhi.app.ui.share.ShareWXHelper;

/**
 * Checks on the installed WeChat app, and the bitmap bytes a WeChat message carries.
 */
public class WXUtil {

    /** The first WeChat version that can post to the timeline. */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /** WeChat refuses a thumbnail larger than this. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    public static void checkWxInstalled(IWXAPI api) throws WxAppNotInstalledException {
        if (api == null || !api.isWXAppInstalled()) {
            throw new WxAppNotInstalledException();
        }
    }

    /**
     * Only a timeline scene needs the check.
     */
    public static void checkWxSupportTimeline(IWXAPI api, int scene) throws WxAppNotSupportTimelineException {
        if (scene == ShareWXHelper.WX_SCENE_TIMELINE && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            throw new WxAppNotSupportTimelineException();
        }
    }

    /**
     * PNG bytes of the bitmap; as a thumbnail, JPEG bytes whose quality is lowered until they fit
     * WeChat's thumbnail limit.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, boolean thumb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (thumb) {
            int quality = 100;
            do {
                output.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
                quality -= 10;
            } while (output.size() > THUMB_MAX_BYTES && quality > 0);
        } else {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Throws ActivityNotFoundException when no app store is installed.
     */
    public static void openWXOnAppStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
    }

    public static void openWXWebSite(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/")));
    }
}
