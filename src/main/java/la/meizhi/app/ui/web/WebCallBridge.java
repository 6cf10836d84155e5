package la.meizhi.app.ui.web;

import android.app.Activity;
import android.content.Intent;

import com.daasuu.ei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.market.LoadProductHelper;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.activity.visiting.ApplyPowerActivity;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ShareUtils;

public class WebCallBridge {
	private static final String TAG = "WebCallBridge";

	// 处理相对应URL跳转
	public static final String PROTOCOL_MZ = "mz://"; // 自定义协议
	public static final String PROTOCOL_MZ_USER = "mz://user/"; // 访问用户主页的url
	public static final String PROTOCOL_MZ_PROGRAM = "mz://program/"; // 访问直播间的url
	public static final String SECKILL_DETAIL = "mz://seckill/"; // 访问秒杀个人详情页的url
	public static final String SECKILL_PRODUCT = "mz://product/"; // 访问商品的url
	/**
	 * Matched as a prefix, so any link beginning with this text opens the market screen.
	 */
	private static final String KEY_MARKET = "mz://market"; // 访问商城大本营的url
	public static final String PROTOCOL_MZ_CLOSE = "mz://close"; // WebView关闭keycode
	public static final String PROTOCOL_MZ_PRODUCT = "mz://product/"; // 动态JS回调打开商品详细页面
	public static final String KEY_SHARE_VIEW = "mz://openAppShareView";// 分享页面
	private static final String KEY_APPLY_AUTHORITY = "mz://applyAuthority";// 立即申请按钮

	/**
	 * Only the first matching branch runs. The apply-authority test uses contains on the original,
	 * un-lowered text after the query is cut, so that marker must appear in that case and before
	 * any '?'.
	 */
	public static boolean handleMyUrl(Activity activity, String url) {
		boolean ret = false;
		Intent mIntent;
		if (url != null) {
			int pos = url.lastIndexOf("?");
			if (pos > 0) {
				url = url.substring(0, pos);
			}
			if (url.toLowerCase().startsWith(PROTOCOL_MZ_USER)) {
				handleUserClick(activity, url);
				ret = true;
			} else if (url.toLowerCase().startsWith(PROTOCOL_MZ_PROGRAM)) {
				handleProgramClick(activity, url);
				ret = true;
			} else if (url.toLowerCase().startsWith(SECKILL_PRODUCT)) {
				handleProductClick(activity, url);
				ret = true;
			} else if (url.toLowerCase().startsWith(KEY_MARKET)) {
				// The market link opens the mission screen and finishes the current activity,
				// closing the page behind it.
				mIntent = new Intent(activity, MissionAgoraActivity.class);
				activity.startActivity(mIntent);
				activity.finish();
				ret = true;
			} else if (url.contains(KEY_APPLY_AUTHORITY)) {
				toCreateLvb(activity);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 处理打开分享页面
	 * 
	 * @param activity
	 * @param url
	 * @return
	 */
	public static boolean handleMyUrl(Activity activity, String url,
			Object obj, int type) {
		boolean ret = false;
		// The share marker is found anywhere in the text, query included, since this overload does
		// not strip it. obj must be of the kind named by type, because showShareView casts it.
		if (url != null && url.contains(KEY_SHARE_VIEW)) {

			showShareView(activity, obj, type);

			ret = true;
		}
		return ret;
	}

	/**
	 * 展示分享页面
	 * 
	 * @param activity
	 *            上下文
	 * @param obj
	 *            广告详细信息
	 * @param type
	 *            广告类型
	 */
	private static void showShareView(Activity activity, Object obj, int type) {
		ShareEntity data = null;
		// This user id is appended to the award share link below.
		long userId = AppImp.getApp().getAS().getUserId();
		String shareUrl = null, shareDes = null, shareTitle = null, shareImg = null;
		// For the topic type nothing is filled in, so the share entity is built with a null title,
		// text, link and image.
		if (type == BannerObjInfo.BANNER_OBJ_TYPE_TOPIC) {
			BannerObjInfo banner = (BannerObjInfo) obj;
			// TODO: 未来需要处理广告页分享的 逻辑
		} else if (type == BannerObjInfo.BANNER_OBJ_TYPE_AWARD) {
			ActivityEntranceCfg activityInfo = (ActivityEntranceCfg) obj;
			if (!activityInfo.shareUrl.contains("?"))
				shareUrl = activityInfo.shareUrl + "?";
			else
				shareUrl = activityInfo.shareUrl;
			shareUrl = shareUrl + "&userId=" + userId + "&close=" + false;
			shareDes = activityInfo.shareContent;
			shareTitle = activityInfo.shareTitle;
			shareImg = activityInfo.shareImg;
		}
		// the share image itself is loaded off the UI thread when shared; the logo is the bundled one
		data = new ShareEntity(activity.getString(R.string.app_name),
				shareTitle, shareDes, shareUrl, shareImg, ImageLoader
						.getInstance().loadImageSync("drawable://2130838507"),
				0);
		// The activity must be a BaseActivity, since ShareUtils takes that type.
		ShareUtils.showShareView((BaseActivity) activity, data, null);
	}

	/*** 创建直播 ***/
	private static void toCreateLvb(Activity ctx) {

		// A user id of 0 means no one is logged in, which sends the user to login marked as coming
		// from the live entry.
		if (AppImp.getApp().getAS().getUserId() != 0) {
			// Only the saler role starts a live stream directly; any other role is sent to the
			// apply screen.
			if (AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER) {
				Intent intent = new Intent(ctx, CLVBStartActivity.class);
				ctx.startActivity(intent);
			} else
				ctx.startActivity(new Intent(ctx, ApplyPowerActivity.class));
		} else {
			((BaseActivity) ctx)
					.isLogin(LoginActivity.INTENT_EXTRA_FROM_LIVE);
		}
		// The current activity finishes in every branch, including the login redirect.
		ctx.finish();
	}

	private static void onClickUser(Activity activity, long userId) {
		// Only the id comes from the link; the name is set to an empty string.
		UserInfo ui = new UserInfo();
		ui.userId = userId;
		ui.userName = "";
		ActivityHelper.showUser(activity, ui);
	}

	private static void handleUserClick(Activity activity, String str) {
		String tmp = str.toLowerCase().substring(PROTOCOL_MZ_USER.length());
		if (tmp != null && tmp.length() > 0) {
			try {
				long pId = Long.parseLong(tmp);
				if (pId > 0) {
					onClickUser(activity, pId);
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	private static void handleProgramClick(Activity activity, String str) {
		String tmp = str.toLowerCase().substring(PROTOCOL_MZ_PROGRAM.length());
		if (tmp != null && tmp.length() > 0) {
			try {
				long pId = Long.parseLong(tmp);
				if (pId > 0) {
					onClickProgram(activity, pId);
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	private static void onClickProgram(Activity activity, long pId) {
		new LoadProgramHelper(activity).showProgram(pId);
	}

	private static void handleProductClick(Activity activity, String str) {
		// Applies the same id rules as the other handlers, then narrows the parsed long to int for
		// the product loader.
		String tmp = str.toLowerCase().substring(SECKILL_PRODUCT.length());

		if (tmp != null && tmp.length() > 0) {
			try {
				long pId = Long.parseLong(tmp);
				if (pId > 0) {
					onClickProduct(activity, (int) pId);
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}

	private static void onClickProduct(Activity activity, int pId) {
		new LoadProductHelper(activity).showProduct(pId);
	}
}
