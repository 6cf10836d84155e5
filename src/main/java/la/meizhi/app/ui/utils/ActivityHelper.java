/*
 * Builds and starts the intents that move the user between screens: web pages, picture and video
 * previews, product, store, chat, profile and live-result screens, and the identity-check flow.
 * Every method is static and stateless, so callers need only pass the current Activity, or a
 * Context for applyAuth. Several web entry points end at TBSWebActivity and share extra keys such
 * as "sys_msg_uri" and "sys_msg_type", or keys built from a class's toString(). The target screen
 * must read these with the same strings. Some methods rewrite the URL first, and a few use
 * startActivityForResult so the result returns to the calling Activity's onActivityResult.
 */
package la.meizhi.app.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.stat.StatService;

import java.util.ArrayList;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.lvb.GameOverActivity;
import la.meizhi.app.gogal.activity.lvb.auth.ApplyAuthActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.activity.messages.ChattingActivity;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.activity.putaway.PutawayProductActivity;
import la.meizhi.app.gogal.activity.user.BindingPhoneActivity;
import la.meizhi.app.gogal.activity.user.PersonalPageActivity;
import la.meizhi.app.gogal.activity.user.redcard.DubsmashPlayerActivity;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.CommonActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.ui.common.PreviewPicActivity;
import la.meizhi.app.ui.web.TBSWebActivity;
import la.meizhi.app.utils.ObjectUtils;

public class ActivityHelper {

	/**
	 * 打开网页页面
	 */
	public static void openWebActivity(Activity mContext, String mUri){
		// Delegates with a null page name, so the web screen receives a null "sys_msg_name" extra.
		openWebActivity(mContext, mUri, null);
	}
	
	public static void openWebActivity(Activity mContext, String mUri, String name){
		
		// A null, empty or whitespace-only address opens nothing, and the call returns silently.
		if (mUri ==null || mUri.trim().isEmpty()) {
			return;
		}
		
		if (!mUri.contains("www.") && !mUri.contains("http://") && !mUri.contains("https://")) {
			mUri = "http://www.portal.example/";
		} else if (!mUri.contains("http://") && !mUri.contains("https://")){
			mUri = "http://" + mUri;
		}
		
		Intent mIntent = new Intent();
		// Pages opened here always get type -1, whereas the openTBSWebActivity overload that takes
		// msgType passes the caller's value.
		mIntent.putExtra("sys_msg_type", -1);
		mIntent.putExtra("sys_msg_uri", mUri);
		mIntent.putExtra("sys_msg_name", name);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}
	
	 public static void openTBSWebActivity(Activity mContext, String mUri) {
		if (mUri ==null || mUri.trim().isEmpty()) {
			return;
		}
		
		if (mUri.contains("?")) {
			// 带参数时追加 userId、close、type
			mUri += "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true&type=" + CmdConnector.NETWORK;
			Log.d("ActivityHelper",mUri);
		} else if (!mUri.contains("http")){
			mUri = "http://www.portal.example/";
		}
		
		
		Intent mIntent = new Intent();
		mIntent.putExtra("sys_msg_uri", mUri);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}
	 
	 /**
	  * Applies the same blank check and URL rewriting as the two-argument form. msgData must be
	  * null or a Parcelable, since the cast below throws ClassCastException otherwise.
	  */
	 public static void openTBSWebActivity(Activity mContext, String mUri, int msgType, Object msgData) {
			if (mUri ==null || mUri.trim().isEmpty()) {
				return;
			}
			
			if (mUri.contains("?")) {
				// 带参数时追加 userId、close、type
				mUri += "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true&type=" + CmdConnector.NETWORK;
				Log.d("ActivityHelper",mUri);
			} else if (!mUri.contains("http")){
				mUri = "http://www.portal.example/";
			}
			
			
			Intent mIntent = new Intent();
			mIntent.putExtra("sys_msg_data", (Parcelable)msgData);
			mIntent.putExtra("sys_msg_type", msgType);
			mIntent.putExtra("sys_msg_uri", mUri);
			mIntent.setClass(mContext, TBSWebActivity.class);
			mContext.startActivity(mIntent);
		}
	
	/**
	 * 启动手机自带的浏览器
	 * 
	 */
	public static void openWebBrowser(Activity context, String mUri) {
		if (mUri ==null || mUri.trim().isEmpty()) {
			return;
		}
		
		// Hands the raw, unrewritten address to whichever app handles ACTION_VIEW. If no app can,
		// the ActivityNotFoundException is caught and nothing opens.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(mUri);
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}
	}
	
	/***
	 * 图片预览页面
	 * @param mContext
	 * @param mUrl
	 */
	public static void previewPic(Activity mContext, String mUrl){
		// Unlike the web helpers, the URL is passed on without any blank check.
		Intent mIntent = new Intent(mContext, PreviewPicActivity.class);
		mIntent.putExtra("preview_pic_url", mUrl);
		mContext.startActivity(mIntent);
	}
	
	public static void previewPics(Activity mContext, ArrayList mDatas) {
		Intent intent = new Intent(mContext, MultiPicDisplayActivity.class);
		// The raw list goes in as a Serializable extra, so its elements must be serializable as
		// well for the intent to be delivered.
		intent.putExtra("intent.extra.data", mDatas);
		mContext.startActivity(intent);
		// This call must follow startActivity, because the override applies to the transition just
		// started: the new screen fades in with no exit animation.
		mContext.overridePendingTransition(R.anim.fade_in,0);
	}
	
	public static void previewDubsmash(Activity mContext, String mUrl){
		Intent mIntent = new Intent(mContext, DubsmashPlayerActivity.class);
		mIntent.putExtra("dubsmash_url", mUrl);
		mContext.startActivity(mIntent);
		mContext.overridePendingTransition(R.anim.fade_in,0);
	}
	
	/**
	 * 打开商品详情页面
	 * @param mActivity
	 * @param mObject
	 */
	public static void showProductDetailPage(Activity mActivity,  ProductInfo mObject){
		Intent mIntent = new Intent(mActivity, ProductDetailsPageActivity.class);
		
		// Only productId travels in the intent, and mObject must be non-null.
		mIntent.putExtra("productId", mObject.productId);
		mActivity.startActivity(mIntent);
	}
	
	/**
	 * 打开商品详情页面
	 * @param mActivity
	 * @param mObject
	 */
	public static void showProductDetailPage(Activity mActivity,  ProductInfo mObject, int payFrom, int videoType){
		Intent mIntent = new Intent(mActivity, ProductDetailsPageActivity.class);
		
		mIntent.putExtra("productId", mObject.productId);
        // payFrom and videoType are passed through unchanged as int extras.
        mIntent.putExtra("payFrom", payFrom);
        mIntent.putExtra("videoType", videoType);
		mActivity.startActivity(mIntent);
	}
	
	/**
	 * 打开通用化运营活动
	 * @param mContext
	 * @param mObject
	 */
	public static void showCommonActivity(Activity mContext, BannerObjInfo mObject){
		// Parses the banner's object field as JSON into a CommonActivity. Both the banner and the
		// parsed result are sent, keyed by their class's toString() text, e.g. "class
		// la.meizhi.app.gogal.proto.BannerObjInfo".
		CommonActivity mObj = CmdParser.fromJsonObject(mObject.object, CommonActivity.class);
		
		Intent mIntent = new Intent();
		mIntent.putExtra(BannerObjInfo.class.toString(), mObject);
		mIntent.putExtra(CommonActivity.class.toString(), mObj);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 打开专题页面
	 * @param mContext
	 * @param mObject
	 */
	public static void showtTopic(Activity mContext, BannerObjInfo mObject){
		
		Intent mIntent = new Intent();
		// Only the banner travels here; no URL or type extra is set.
		mIntent.putExtra(BannerObjInfo.class.toString(), mObject);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 展示活动页面
	 * @param mContext
	 * @param mObject
	 */
	public static void showActivities(Activity mContext, ActivityEntranceCfg mObject, int msgType, String url){
		Intent mIntent = new Intent();
		// The entry config is keyed by its class text and sent alongside the caller's URL and type
		// as given. The URL is neither checked nor rewritten here.
		mIntent.putExtra(ActivityEntranceCfg.class.toString(), mObject);
		mIntent.putExtra("sys_msg_uri", url);
		mIntent.putExtra("sys_msg_type", msgType);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}
	
	

	/**
	 * 根据 banner 数据展示活动页面
	 * @param mContext
	 * @param mObject
	 */
	public static void showActivities(Activity mContext, BannerObjInfo mObject){
		// Works like showCommonActivity, except that the banner's JSON is parsed into an
		// ActivityEntranceCfg.
		ActivityEntranceCfg mObj = CmdParser.fromJsonObject(mObject.object, ActivityEntranceCfg.class);
		
		Intent mIntent = new Intent();
		mIntent.putExtra(BannerObjInfo.class.toString(), mObject);
		mIntent.putExtra(ActivityEntranceCfg.class.toString(), mObj);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}

	/**
	 * 主页-点击用户
	 * @param mEntity
	 */
	public static void showUser(Activity mContext, UserInfo mEntity) {
		 
		// Another user's id opens that user's profile page. The current user's own id instead
		// switches MainActivity to the TAB_ME tab; from any other Activity, nothing happens.
		if (mEntity.userId != AppImp.getApp().getAS().getUserId()) {
			Intent intent = new Intent(mContext, PersonalPageActivity.class);
			Bundle bundle = new Bundle();

			// The UserInfo is wrapped in a Bundle keyed by its class text, and the id ("mGusetId")
			// and role are also sent as separate extras.
			bundle.putParcelable(UserInfo.class.toString(), mEntity);
			intent.putExtra(Bundle.class.toString(), bundle);
			intent.putExtra("mGusetId", mEntity.userId);
			intent.putExtra("role", mEntity.role);
			mContext.startActivity(intent);
		} else if (mContext instanceof MainActivity) {

			// 切换到个人  最后一个页签
			((MainActivity) mContext).changeTab(MainActivity.TAB_ME);
		}
	}
	
	
	/**
	 * 获取商品
	 */
	public static void getProducts(Activity mContext, int requestCode, ArrayList<Integer> currentCheckedList){
		Intent mIntent = new Intent(mContext, PickProductActivity.class);
		// The already-checked ids travel in the intent, and the picker's result comes back to the
		// caller's onActivityResult under requestCode.
		mIntent.putIntegerArrayListExtra("intent.extra.current.checklist", currentCheckedList);
		mContext.startActivityForResult(mIntent, requestCode);
	}
	
	/**
	 * 直播结果
	 * @param mContext
	 * @param isCreate
	 * @param liveTime
	 * @param programObj
	 */
	public static void showLiveResult(Activity mContext, boolean isCreate, long liveTime, ProgramInfo programObj, boolean isLvb) {
		
		Intent mIntent = new Intent(mContext, GameOverActivity.class);
        mIntent.putExtra("intent.extra.is.lvb", isLvb);
		mIntent.putExtra("intent.extra.is.host", isCreate);
		mIntent.putExtra("intent.extra.live.time", liveTime);
		
		// programObj must be non-null, since each of these fields is read from it.
		mIntent.putExtra("intent.extra.location", programObj.location);
		mIntent.putExtra("intent.extra.playNum", programObj.playNum);
		mIntent.putExtra("intent.extra.praiseNum", programObj.praiseNum);
		mIntent.putExtra("intent.extra.program.id", programObj.programId);
		mIntent.putExtra("intent.extra.title", programObj.title);
		mIntent.putExtra("intent.extra.user", programObj.user);
		
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Prepare to show an Activity that open from Share Window.
	 * @param mContext
	 */
	public static void openActivityFromShareWindow(Activity mContext, String url, int msgType, ActivityEntranceCfg entranceCfg) {
		// Applies the same blank check and query-string rewriting as openTBSWebActivity, then
		// sends the entry config with the URL and type.
		if (url ==null || url.trim().isEmpty()) {
			return;
		}
		
		if (url.contains("?")) {
			// 带参数时追加 userId、close、type
			url += "&userId=" + AppImp.getApp().getAS().getUserId() + "&close=true&type=" + CmdConnector.NETWORK;
			Log.d("ActivityHelper",url);
		} else if (!url.contains("http")){
			url = "http://www.portal.example/";
		}
		
		
		Intent mIntent = new Intent();
		mIntent.putExtra(ActivityEntranceCfg.class.toString(), entranceCfg);
		mIntent.putExtra("sys_msg_type", msgType);
		mIntent.putExtra("sys_msg_uri", url);
		mIntent.setClass(mContext, TBSWebActivity.class);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 进入用户商铺,初始化数据
	 * @param mContext
	 */
	public static void entryUserStore(Activity mContext, UserInfo mEntity, long userId,  boolean isHost , boolean isAgent){
		Intent mIntent = null;
		// The host opens the management list with the host and agent flags. Visitors get the V2
		// list with the owner's UserInfo, and a custom statistics event is recorded for them.
		if(isHost){
			mIntent = new Intent(mContext, ProductListMgrActivity.class);
			mIntent.putExtra("intent.extra.ishost", isHost);
			mIntent.putExtra("isAgent",isAgent);
		} else {
			mIntent = new Intent(mContext, ProductMgrListActivityV2.class);
			mIntent.putExtra("intent.extra.userinfo", mEntity);
			
			StatService.trackCustomEvent(mContext, "a_user_product_list", "个人主页-商品列表（客人态）");
		}
		
		// userId is added in both branches, after the target screen has been chosen.
		mIntent.putExtra("intent.extra.userid", userId);
		
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 上架商品
	 * @param mContext
	 */
	public static void putawayProductPage(Activity mContext){
		Intent mIntent  = new Intent(mContext, PutawayProductActivity.class);
		mIntent.putExtra("target", PutawayProductActivity.FROM_STORE_PUTAWAY);
		// Request code 1000 here and 2000 for edits let the caller's onActivityResult tell the
		// new-listing and edit flows apart.
		mContext.startActivityForResult(mIntent, 1000);
	}
	
	/**
	 * 修改商品
	 * @param mContext
	 */
	public static void modifyProductPgae(Activity mContext, ProductInfo mObject){
		Intent mIntent  = new Intent(mContext, PutawayProductActivity.class);
		mIntent.putExtra("target", PutawayProductActivity.FROM_STORE_MODIFY);
		mIntent.putExtra(ProductInfo.class.toString(), mObject);
		mContext.startActivityForResult(mIntent, 2000);
	}
	
	public static void chatToAnyone(Activity mContext, UserInfo userInfo, String chatType) {
		Intent intent = new Intent(mContext, ChattingActivity.class);  
        Bundle bundle =new Bundle();  
        // userInfo must be non-null, because its userId is read below for the receiver id.
        bundle.putParcelable("userInfo", userInfo);  
        intent.putExtra("bundle", bundle);  
        intent.putExtra("type",chatType);  
        //单聊，接收方ID  
        intent.putExtra("id", userInfo.userId);          
        mContext.startActivity(intent);  
	}
	/**
	 * 入驻申请
	 */
	public static void applyAuth(Context mContext) {
		// A user with a non-empty phone number goes straight to the application form. Otherwise
		// the phone-binding screen opens first, with "where" set to 2.
		String phone = AppImp.getApp().getUS().getUserInfo().phoneNum;
		if(ObjectUtils.isNotEmpty(phone)){
			Intent mIntent = new Intent(mContext, ApplyAuthActivity.class);
			mContext.startActivity(mIntent);
		} else {
			Intent mIntent = new Intent(mContext, BindingPhoneActivity.class);
			mIntent.putExtra("where", 2);
			mContext.startActivity(mIntent);
		}
	}
}
