/*
 * URL share dialog that turns a link into shares for QQ, Qzone, Weibo, WeChat chat and the WeChat
 * timeline, using the grid and target list from ShareWindow. The image, title and message fall
 * back to app defaults when blank, and the share methods send these stored fields. The WeChat
 * paths first obtain a thumbnail bitmap. They use a bundled drawable when the image is the app
 * logo, and otherwise download the image asynchronously with ImageLoader behind a loading dialog,
 * falling back to the drawable if the download fails. A missing WeChat app leads to the download
 * prompt.
 */
package la.meizhi.app.ui.share.imp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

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
import la.meizhi.app.ui.share.ShareWindow;

public class ShareUrlWindow extends ShareWindow<String>
{
	private DisplayImageOptions mOptions;
	private String mShareImg;
	private String mShareTitle;
	private String mShareMsg;
	private String mShareUrl;
	public ShareUrlWindow(Activity activity, String url, IOpListener<String> listener, String title, String shareImg, String shareTitle, String shareMsg)
	{
		super(activity, url, listener);
		if(title != null)
			setTitle(title);
		
		mShareUrl = url;
		
		if(shareImg == null || shareImg.trim().isEmpty())
			mShareImg = ShareHelper.getLogoUrl(mActivity);
		else 
			mShareImg = shareImg;
		
		if(shareTitle == null || shareTitle.trim().isEmpty())
			mShareTitle = mActivity.getString(R.string.share_url_title, mActivity.getString(com.daasuu.ei.R.string.app_name));
		else 
			mShareTitle = shareTitle;
		
		if(shareMsg == null || shareMsg.trim().isEmpty())
			mShareMsg = mActivity.getString(R.string.share_url_summary);
		else 
			mShareMsg = shareMsg;
		
		
		// Memory and disk caching let a repeated WeChat share of the same image URL be served from
		// the cache instead of downloading it again.
		mOptions =  new DisplayImageOptions.Builder()
			 			.cacheInMemory(true).cacheOnDisk(true).build(); 		
	}
	

	@Override
	protected void shareToqq(ShareQQHelper shareHelper, String url)
	{
		String appName = mActivity.getString(com.daasuu.ei.R.string.app_name);
		shareHelper.shareUrl(getAccountService().getQQAuthenticator().getTencent(), mActivity, mShareTitle, mShareUrl, mShareImg, mShareMsg, appName,0);
	}

	@Override
	protected void shareToQzone(ShareQzoneHelper helper, String url)
	{
		ArrayList<String> images = new ArrayList<String>();
		images.add(mShareImg);
		// Qzone takes a list of image URLs, so the single share image is wrapped in a one-element
		// list and sent as a req_type 1 share through shareText.
		helper.shareText(getAccountService().getQQAuthenticator().getTencent(),mActivity, mShareTitle, mShareMsg, images, mShareUrl);		
	}

	@Override
	protected void shareToWeibo(ShareWeiboHelper helper, String url)
	{
		// Weibo receives one text string: the title, the share_url_weibo resource text, the
		// message and the URL, joined with no extra separators.
		String content = mShareTitle + mActivity.getString(R.string.share_url_weibo) + mShareMsg + mShareUrl;
		helper.sendText(content);
	}
	
	private void showLoading(){
		// The loading dialog is shown only when the activity implements IUIContainer; otherwise
		// the download runs with no progress indicator.
		if(mActivity instanceof IUIContainer )
		{
			long time = 500;
			((IUIContainer)mActivity).getProgressTip().showLoadingDialog(mActivity.getString(R.string.progress_op_text), time);
		}
	}
	
	private void hideLoading(){
		if(mActivity instanceof IUIContainer )
		{
			((IUIContainer)mActivity).getProgressTip().dismissLoadingDialog();
		}
	}
	@Override
	protected void shareToWeixin(final ShareWXHelper helper, final String url)
	{
		// When the share image is the app logo, the bundled drawable is loaded synchronously and
		// shared at once, skipping the download and the loading dialog.
		if(ShareHelper.isLogoUrl(mShareImg))
		{
			Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
			doShareToWX(helper, url, bm);
		}else
		{
			showLoading();
			ImageLoader.getInstance().loadImage(mShareImg, mOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String paramString, View paramView) {
					
				}
				
				@Override
				public void onLoadingFailed(String paramString, View paramView,
						FailReason paramFailReason) {
					hideLoading();
					// A failed download still shares, using the bundled drawable as the thumbnail.
					Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
					doShareToWX(helper, url, bm);			
				}
				
				@Override
				public void onLoadingComplete(String paramString, View paramView,
						Bitmap paramBitmap) {
					hideLoading();
					doShareToWX(helper, url, paramBitmap);
				}
				
				@Override
				public void onLoadingCancelled(String paramString, View paramView) {
					// A cancelled load only hides the loading dialog, so nothing is shared in that
					// case.
					hideLoading();
				}
			});
		}
	}
	
	private void doShareToWX(ShareWXHelper helper, String url, Bitmap bm )
	{
		try {
			// This call always targets a chat session and sends the stored mShareUrl, title and
			// message. If WeChat is not installed, the download prompt opens instead.
			helper.sendUrlToWx(getAccountService().getWeixinAuthenticator().getWXAPI(), mShareUrl, mShareTitle, mShareMsg, bm, ShareWXHelper.WX_SCENE_SESSION);		
		}catch (WxAppNotInstalledException e) {
			showDownloadWxWindow();
		} catch (WxAppNotSupportTimelineException e) {
		}
	}

	@Override
	protected void shareToWeixinTimeline(final ShareWXHelper helper, final String url)
	{
		if(ShareHelper.isLogoUrl(mShareImg))
		{
			Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
			doShareToWXT(helper, url, bm);
		}else
		{
			showLoading();
			ImageLoader.getInstance().loadImage(mShareImg, mOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String paramString, View paramView) {
					
				}
				
				@Override
				public void onLoadingFailed(String paramString, View paramView,
						FailReason paramFailReason) {
					hideLoading();
					Bitmap bm = ImageLoader.getInstance().loadImageSync("drawable://2130838174");
					doShareToWXT(helper, url, bm);			
				}
				
				@Override
				public void onLoadingComplete(String paramString, View paramView,
						Bitmap paramBitmap) {
					hideLoading();
					doShareToWXT(helper, url, paramBitmap);
				}
				
				@Override
				public void onLoadingCancelled(String paramString, View paramView) {
					hideLoading();
				}
			});
		}
	}
	private void doShareToWXT(ShareWXHelper helper, String url, Bitmap bm )
	{
		try {
			// Same as doShareToWX but with the timeline scene, so WXUtil's timeline-support check
			// also applies here.
			helper.sendUrlToWx(getAccountService().getWeixinAuthenticator().getWXAPI(), mShareUrl, mShareTitle, mShareMsg, bm, ShareWXHelper.WX_SCENE_TIMELINE);		
		}catch (WxAppNotInstalledException e) {
			showDownloadWxWindow();
		} catch (WxAppNotSupportTimelineException e) {
	}
}
	
}
