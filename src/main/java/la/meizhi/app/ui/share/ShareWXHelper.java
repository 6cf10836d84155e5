/*
 * Packages content for WeChat in two ways. It either answers a request that came from WeChat (a
 * GetMessageFromWX.Resp sent with sendResp) or starts a share into a chat or the timeline (a
 * SendMessageToWX.Req sent with sendReq). Each path wraps a webpage, file or image object in a
 * WXMediaMessage, attaches an optional thumbnail from createThumbnailBytes and sets a transaction
 * id. Outgoing shares first check through WXUtil that WeChat is installed and supports the chosen
 * scene, and those checks throw before any request is built. Replies copy the transaction from the
 * incoming request Bundle.
 */
package la.meizhi.app.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXFileObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import la.meizhi.app.ILifeCycle;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.wxapi.WXUtil;
import la.meizhi.app.gogal.wxapi.WxAppNotInstalledException;
import la.meizhi.app.gogal.wxapi.WxAppNotSupportTimelineException;
import la.meizhi.app.utils.Log;

public class ShareWXHelper implements ILifeCycle {
	private static final String TAG = "ShareWXHelper";
	static final int MAX_TITLE = 500;
	static final int MAX_DESC = 1000;
	/**
	 * These are caller-side scene codes; getWXSence maps them to the SDK values WXSceneSession and
	 * WXSceneTimeline.
	 */
	public static final int WX_SCENE_SESSION = 1;
	public static final int WX_SCENE_TIMELINE = 2;
	
	public void wxGetWebPageFromWY(IWXAPI api, AppImp app,
			String title, String description, byte[] sharedImage, String url, Bundle b) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = sharedImage;

		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		// The reply reuses the transaction of the incoming GetMessageFromWX request, rebuilt from
		// Bundle b, so b is expected to be the Bundle that arrived with that request.
		resp.transaction = getTransaction(b);
		resp.message = msg;

		
		api.sendResp(resp);
	}


	public void wxGetImageFromWY(IWXAPI api, AppImp app,
			String title, Bitmap sharedImage, Bundle b) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(title);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.thumbData = this.createThumbnailBytes(sharedImage);
		
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		resp.transaction = getTransaction(b);
		resp.message = msg;
		api.sendResp(resp);
	}

	 public void sendUrlToWx(final IWXAPI api, String url, String title, String desc, Bitmap bmp, int scene)
	 throws WxAppNotInstalledException, WxAppNotSupportTimelineException
	{
		WXUtil.checkWxInstalled(api);
		
		// This check runs after the install check, so a missing app is reported as
		// WxAppNotInstalledException even when a timeline share was asked for.
		WXUtil.checkWxSupportTimeline(api, scene);
		
		// This method registers with the API right before sending; the other send methods here do
		// not call registerApp.
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = desc;
        msg.title = title;
        msg.thumbData = this.createThumbnailBytes(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = getWXSence(scene);
        // The transaction id is the type prefix followed by the current time in milliseconds, as
        // built by buildTransaction.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        api.sendReq(req);
		LogTool.logK("sendUrlToWx");
	}

	 public void sendFile2Wx(final IWXAPI api, AppImp app, String path, String title, String desc, Bitmap bmp, int scene)
		throws WxAppNotInstalledException, WxAppNotSupportTimelineException
		{		
			WXUtil.checkWxInstalled(api);
			
			WXUtil.checkWxSupportTimeline(api, scene);
						
			WXFileObject webpage = new WXFileObject();
	        webpage.filePath = path;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.description = desc;
	        msg.title = title;
	        msg.thumbData = this.createThumbnailBytes(bmp);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.scene = getWXSence(scene);
	        req.transaction = buildTransaction("file");
	        req.message = msg;
	        
			api.sendReq(req);
		}

	 
	  public void sendImage2Wx(final IWXAPI api,Bitmap bmp, String path, int scene)
	  	throws WxAppNotInstalledException, WxAppNotSupportTimelineException
		{
			WXUtil.checkWxInstalled(api);
			
			WXUtil.checkWxSupportTimeline(api, scene);
			
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(path);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.thumbData = this.createThumbnailBytes(bmp);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.scene = getWXSence(scene);
			req.transaction = buildTransaction("img");
			req.message = msg;
			
			// sendReq returns whether the request was handed off, but that result is only logged
			// and is not reported to the caller.
			boolean res = api.sendReq(req);
			Log.i(TAG, "send req:" + res);
		}

	
	private String buildTransaction(String type) {
		// A null type yields just the millisecond timestamp. Otherwise the type is prefixed, so
		// "img" at time 123 gives "img123".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	private String getTransaction(Bundle bundle) {
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}
	
	/**
	 * Any scene value other than WX_SCENE_TIMELINE, including unknown ones such as 0, falls back
	 * to a chat session.
	 */
	private int getWXSence(int scene) {
		int sence = SendMessageToWX.Req.WXSceneSession;

		switch (scene) {
		case WX_SCENE_SESSION:
			sence = SendMessageToWX.Req.WXSceneSession;
			break;
		case WX_SCENE_TIMELINE:
			sence = SendMessageToWX.Req.WXSceneTimeline;
			break;
		default:
			break;
		}

		return sence;
	}
	
	
	/**
	 * A null bitmap leaves thumbData null, so the message carries no thumbnail; otherwise
	 * WXUtil.bmpToByteArray produces the bytes.
	 */
	private byte[] createThumbnailBytes(Bitmap thumbnail) {
		byte[] datas = null;
		if(thumbnail != null)
		{
			datas = WXUtil.bmpToByteArray(thumbnail, false, true);
		}
		return datas;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	

}
