/*
 * Sends share requests to QQ through the Tencent SDK and listens for their outcome. Each share
 * method packs its fields into a Bundle under the key names the SDK reads, sets req_type and
 * cflag, and calls shareToQQ with this object as the IUiListener. The result reaches the SDK only
 * when the owning activity forwards onActivityResult here. onComplete, onError and onCancel do
 * nothing with it.
 */
package la.meizhi.app.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import la.meizhi.app.ILifeCycle;

public class ShareQQHelper implements IUiListener, ILifeCycle{

    /**
     * QQ分享本地图片
     * @param extarFlag 默认0，新闻图片加Constants.CFLAG_QZONE_SHARE_STORY, 默认分享不隐藏QZone按钮且不自动打开Qzone
     */
    public void shareImage(Tencent tencent, Activity act, String imagePath,
                           String appName, int extarFlag) {
        // The local image share sends only the local path and the app name, with no title or link.
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", appName);
        params.putInt("req_type",
                5);
        params.putInt("cflag", extarFlag);
        tencent.shareToQQ(act, params, this);
    }

    /**
     * QQ分享音乐
     * @param extarFlag 默认0，新闻图片加Constants.CFLAG_QZONE_SHARE_STORY, 默认分享不隐藏QZone按钮且不自动打开Qzone
     */
    public void shareAudio(Tencent tencent,Activity act, String title,
                           String summary, String imageUrl, String audioUrl, String appName,
                           int extarFlag) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        // The audio share adds audio_url to the title, summary, image and app name fields.
        params.putInt("req_type",
                2);
        params.putInt("cflag", extarFlag);
        params.putString("audio_url", audioUrl);
        tencent.shareToQQ(act, params, this);
    }

    /**
     * QQ分享新闻
     * @param extarFlag 默认0，新闻图片加Constants.CFLAG_QZONE_SHARE_STORY, 默认分享不隐藏QZone按钮且不自动打开Qzone
     */
    public void shareUrl(Tencent tencent,Activity act, String title,
                         String targetUrl, String imageUrl, String summary, String appName,
                         int extarFlag) {
        // Besides req_type, the link share differs from the audio share by sending targetUrl
        // instead of audio_url.
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        params.putInt("req_type",
                1);
        params.putInt("cflag", extarFlag);
        tencent.shareToQQ(act, params, this);
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    public boolean isQQInstalled(Context context,Activity act) {
        String appId = "YOUR_QQ_APP_ID";
        // The Tencent instance is built from the fixed app id and the given context; its
        // isSupportSSOLogin answer for act is returned as is.
        Tencent tencent = Tencent.createInstance(appId, context);
        return tencent.isSupportSSOLogin(act);
    }

    @Override
    public void onComplete(Object response) {

    }

    @Override
    public void onError(UiError e) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK is passed to Tencent.handleResultData with this
        // listener; other codes and cancelled results are ignored.
        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data,this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

}
