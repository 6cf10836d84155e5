/*
 * Shares a URL with a title, summary and image to QQ, Qzone, Weibo and WeChat, or copies the URL
 * to the clipboard. The constructor passes the URL to the base class as the shared data and fills
 * a blank image, title or summary with defaults. For the two WeChat targets the image is first
 * turned into a bitmap: the bundled drawable for the logo URL, otherwise an asynchronous load
 * behind a loading dialog. The bitmap then goes to doShareToWX or doShareToWXT, which send the
 * same message to different scenes, and a missing WeChat app leads to the download prompt from
 * ShareWidget.
 */
package la.meizhi.app.ui.share.widget;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.wxapi.WxAppNotInstalledException;
import la.meizhi.app.gogal.wxapi.WxAppNotSupportTimelineException;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.IOpListener;
import la.meizhi.app.ui.share.ShareHelper;
import la.meizhi.app.ui.share.ShareQQHelper;
import la.meizhi.app.ui.share.ShareQzoneHelper;
import la.meizhi.app.ui.share.ShareWXHelper;
import la.meizhi.app.ui.share.ShareWeiboHelper;

public class ShareUrlWidget extends ShareWidget<String> {

    private String mShareUrl;
    private String mShareMsg;
    private String mShareTitle;
    private String mShareImg;

    private DisplayImageOptions mOptions;

    public ShareUrlWidget(Activity activity, String shareUrl, IOpListener<String> opListener,
                          String shareImg, String shareTitle, String shareMsg) {
        // super builds and binds the share row before the fields below are assigned, so overrides
        // running during super see them as null.
        super(activity, shareUrl, opListener);

        this.mShareUrl = shareUrl;

        // Blank means null or whitespace only; such an image falls back to ShareHelper.getLogoUrl.
        if(shareImg == null || shareImg.trim().isEmpty()){
            this.mShareImg = ShareHelper.getLogoUrl(mActivity);
        }else {
            this.mShareImg = shareImg;
        }

        if(shareTitle == null || shareTitle.trim().isEmpty()){
            // The default title formats share_url_title with the app name taken from
            // com.daasuu.ei.R.
            this.mShareTitle = mActivity.getString(R.string.share_url_title,
                    mActivity.getString(com.daasuu.ei.R.string.app_name));
        }else {
            this.mShareTitle = shareTitle;
        }

        if(shareMsg == null || shareMsg.trim().isEmpty()){
            this.mShareMsg = mActivity.getString(R.string.share_url_summary);
        }else {
            this.mShareMsg = shareMsg;
        }

        // Caches images loaded for WeChat sharing in memory and on disk, so sharing the same image
        // again need not download it again.
        this.mOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).build();
    }


    @Override
    protected void shareToqq(ShareQQHelper helper,String data) {
        String appName = mActivity.getString(com.daasuu.ei.R.string.app_name);
        // The data argument is not read; the fields set in the constructor supply every value.
        helper.shareUrl(getAccountService().getQQAuthenticator().getTencent(),
                mActivity, mShareTitle, mShareUrl,  mShareImg,
                mShareMsg, appName, 0);
    }

    @Override
    protected void shareToQzone(ShareQzoneHelper helper,String data) {
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Qzone gets a one-element image list holding the chosen image URL.
        imageUrls.add(mShareImg);
        helper.shareText(getAccountService().getQQAuthenticator().getTencent(),
                mActivity, mShareTitle, mShareMsg, imageUrls, mShareUrl);
    }

    @Override
    protected void shareToWeibo(ShareWeiboHelper helper,String data) {
        // Plain concatenation: with title T and URL U the text is T, then the share_url_weibo
        // string, then U, with no separators added.
        String msg = mShareTitle + mActivity.getString(R.string.share_url_weibo) + mShareUrl;
        helper.sendText(msg);
    }

    private void showLoading() {
        // Only activities implementing IUIContainer show the dialog; elsewhere this and
        // hideLoading do nothing.
        if (mActivity instanceof IUIContainer) {
            ((IUIContainer) mActivity).getProgressTip().showLoadingDialog(
                    mActivity.getString(R.string.progress_op_text), 500L);
        }
    }

    private void hideLoading() {
        if (mActivity instanceof IUIContainer) {
            ((IUIContainer) mActivity).getProgressTip().dismissLoadingDialog();
        }
    }

    @Override
    protected void shareToWeixin(final ShareWXHelper helper,final String data) {
        // For the logo URL the bundled drawable is loaded synchronously and shared at once, with
        // no dialog.
        if(ShareHelper.isLogoUrl(mShareImg)){
            Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
            doShareToWX(helper,data,bm);
        }else {
            showLoading();
            // helper and data are final so the listener can use them when the load ends. A failed
            // load still shares, using the bundled drawable; a cancelled load only hides the
            // dialog and shares nothing.
            ImageLoader.getInstance().loadImage(mShareImg, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    hideLoading();
                    Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
                    doShareToWX(helper,data,bm);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    hideLoading();
                    doShareToWX(helper,data,bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Differs from doShareToWXT only in the last argument to sendUrlToWx.
     */
    private void doShareToWX(ShareWXHelper helper,String data,Bitmap bitmap){
        // A missing WeChat app shows the download prompt; WxAppNotSupportTimelineException is
        // caught and nothing further happens.
        try {
            helper.sendUrlToWx(getAccountService().getWeixinAuthenticator().getWXAPI(),
                    mShareUrl, mShareTitle, mShareMsg, bitmap, ShareWXHelper.WX_SCENE_SESSION);
        } catch (WxAppNotInstalledException e) {
            showDownloadWxWindow();
        } catch (WxAppNotSupportTimelineException e) {
        }
    }

    @Override
    protected void shareToWeixinTimeline(final ShareWXHelper helper,final String data) {
        // Same image handling as shareToWeixin, but the bitmap goes to doShareToWXT.
        if(ShareHelper.isLogoUrl(mShareImg)){
            Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
            doShareToWXT(helper,data,bm);
        }else {
            showLoading();
            ImageLoader.getInstance().loadImage(mShareImg, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    hideLoading();
                    Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
                    doShareToWXT(helper,data,bm);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    hideLoading();
                    doShareToWXT(helper,data,bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected void shareLine(Activity mActivity, ShareWXHelper helper, String data) {
        ClipboardManager mClipboardManager;
        // The parameter hides the field; data is the URL the constructor passed up as the shared
        // data, and it is copied as plain text.
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(data);
        hideLoading();
        // Confirms the copy with a short toast.
        Toast.makeText(mActivity, R.string.share_url_line, Toast.LENGTH_SHORT).show();
    }

    private void doShareToWXT(ShareWXHelper helper,String data,Bitmap bitmap){
        try {
            // Sends to WX_SCENE_TIMELINE; exceptions are handled as in doShareToWX.
            helper.sendUrlToWx(getAccountService().getWeixinAuthenticator().getWXAPI(),
                    mShareUrl, mShareTitle, mShareMsg, bitmap, ShareWXHelper.WX_SCENE_TIMELINE);
        } catch (WxAppNotInstalledException e) {
            showDownloadWxWindow();
        } catch (WxAppNotSupportTimelineException e) {
        }
    }

}
