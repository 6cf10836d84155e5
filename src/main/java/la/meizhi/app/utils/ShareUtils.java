/*
 * Finds apps that can take an ACTION_SEND share, drops packages listed in sFiltAppList, and sorts
 * the rest: listed apps first, then other packages with the qq or tencent prefixes. showShareView
 * and showShareViewForImage build a bottom sheet held in the static shareView and fill the static
 * shareEntries list with six fixed ShareInfo entries. Activity entries are appended when
 * LoadActivitiesUtils reports success. A tap on a fixed entry runs the listener and calls the
 * matching shareTo method; a tap on an activity entry closes the sheet and opens it. The WeChat
 * paths load the first image with ImageLoader, fall back to share.logo, and wrap share.url in an
 * OAuth authorize link before sending.
 */
package la.meizhi.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.weibo.WeiboLoginHandler;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.market.v2.ProductDetailShareView;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.wxapi.AppRegister;
import la.meizhi.app.gogal.wxapi.WXUtil;
import la.meizhi.app.gogal.wxapi.WxAppNotInstalledException;
import la.meizhi.app.gogal.wxapi.WxAppNotSupportTimelineException;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.share.ShareHelper;
import la.meizhi.app.ui.share.ShareQQHelper;
import la.meizhi.app.ui.share.ShareQzoneHelper;
import la.meizhi.app.ui.share.ShareWXHelper;
import la.meizhi.app.ui.share.ShareWeiboHelper;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.utils.share.ShareAdapter;
import la.meizhi.app.utils.share.ShareEntry;
import la.meizhi.app.utils.share.ShareInfo;

/**
 * All sheet state is static, so only one share sheet is tracked at a time; opening a new sheet
 * replaces shareView and refills shareEntries.
 */
public class ShareUtils {
    
    private static final String TAG = "ShareUtils";

    private static final String WBLOG = "com.tencent.WBlog";
    private static final String MOBILEQQ = "com.tencent.mobileqq";
    /**
     * COM_QQ and COM_TENCENT are prefixes, not full names: sortApps ranks any unlisted package
     * starting with either ahead of the rest, e.g. com.tencent.example before com.example.app.
     */
    private static final String COM_QQ = "com.qq";
    private static final String COM_TENCENT = "com.tencent";
    private static final String QZONE = "com.qzone";
    /**
     * WX is public and is also the first element of sTencentAppList, so WeChat sorts first among
     * share targets.
     */
    public static final String WX = "com.tencent.mm";

    /**
     * Exact package names ranked first by sortApps; a package's index in this list is its rank.
     */
    private static List<String> sTencentAppList;
    /**
     * Packages removed from query results by filterApps, matched by exact string equality.
     */
    private static List<String> sFiltAppList;
    /**
     * The same list object is handed to each ShareAdapter built here, and it is cleared and
     * refilled whenever a sheet is shown.
     */
    private static List<ShareEntry> shareEntries = new ArrayList<>();
    /**
     * Shared options for the WeChat thumbnail loads; caching in memory and on disk lets a repeated
     * share of the same image skip a fresh download.
     */
    private static DisplayImageOptions mOptions =new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * Sheet most recently built by showShareView or showShareViewForImage; the click, close and
     * load callbacks read this static field when they run, so they act on whichever sheet was
     * built last.
     */
    private static ProductDetailShareView shareView;

    
    public final static int TYPE_NOMAL = 0;
    public final static int TYPE_IMAGE = 1;

    
    
    static {
        sFiltAppList = new ArrayList<String>(); // 需要过滤的列表
        sFiltAppList.add("com.qq.qcloud");
        
        sTencentAppList = new ArrayList<String>(); // 排序时优先的腾讯应用
        // Insertion order sets the sort rank: WX at index 0 sorts before WBLOG, MOBILEQQ and
        // QZONE.
        sTencentAppList.add(WX);
        sTencentAppList.add(WBLOG);
        sTencentAppList.add(MOBILEQQ);
        sTencentAppList.add(QZONE);
    }
    
    /**
     * Lists activities that accept ACTION_SEND for the given MIME type, e.g. "text/plain", then
     * filters and sorts that list in place before returning it; a null query result is returned as
     * null.
     */
    public static List<ResolveInfo> getShareTargets(Context context, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Every category on an intent must appear in a target's filter, so adding CATEGORY_DEFAULT
        // limits the query to activities that declare the default category.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);
        
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        if (apps != null) {
            filterApps(apps);
            sortApps(apps);
        }

        return apps;
    }
    
    /**
     * Same filtering and ordering as getShareTargets, but for an intent the caller builds, so any
     * action, type or data can be resolved.
     */
    public static List<ResolveInfo> getApps(Context context, Intent intent) {
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        if (apps != null) {
            filterApps(apps);
            sortApps(apps);
        }

        return apps;
    }
    
    /**
     * Sorts in place with Collections.sort, which is stable, so entries the comparator calls equal
     * keep the order the package manager returned.
     */
    private static void sortApps(List<ResolveInfo> apps) {
        
        Collections.sort(apps, new Comparator<ResolveInfo>() {

            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                
                String lpkg = lhs.activityInfo.packageName;
                String rpkg = rhs.activityInfo.packageName;
                // indexOf gives -1 for a package outside sTencentAppList, which the next two lines
                // turn into false.
                int lIndex = sTencentAppList.indexOf(lpkg);
                int rIndex = sTencentAppList.indexOf(rpkg);
                boolean lTencentApp = lIndex >= 0;
                boolean rTencentApp = rIndex >= 0;
                if (lTencentApp && rTencentApp) {
                    // Both listed: the lower index comes first, e.g. WX at 0 against MOBILEQQ at 2
                    // gives 0 - 2 = -2, so WX precedes.
                    return lIndex - rIndex;
                } else if (lTencentApp) {
                    // A listed package always precedes an unlisted one.
                    return -1;
                } else if (rTencentApp) {
                    return 1;
                }
                
                // Second tier for unlisted packages; startsWith has no dot check, so com.qqx.app
                // matches COM_QQ as well as com.qq.app does.
                boolean lPrefix = lpkg.startsWith(COM_QQ) || lpkg.startsWith(COM_TENCENT);
                boolean rPrefix = rpkg.startsWith(COM_QQ) || rpkg.startsWith(COM_TENCENT);
                if (lPrefix && !rPrefix) {
                    return -1;
                } else if (rPrefix && !lPrefix) {
                    return 1;
                }
                
                // Every remaining pair ties and keeps its relative order.
                return 0;
            }
        });
    }
    
    /**
     * Removes excluded packages in place. It iterates over a copy, because removing from the list
     * that a for-each loop is walking would break its iterator.
     */
    private static void filterApps(List<ResolveInfo> apps) {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        list.addAll(apps);
        
        for (ResolveInfo ri : list) {
            if (sFiltAppList.contains(ri.activityInfo.packageName)) {
                apps.remove(ri);
            }
        }
    }
    
    /**
     * Shows a popup with a share button, a one-key button and a close icon. Each button dismisses
     * the popup before calling its listener, and a null listener just dismisses. When isTake is 1
     * the one-key button gets the remove label; any other value gives the buy label.
     */
    public static void showOnekeyShare (int isTake, Activity activity,
                                        View.OnClickListener shareListener,
                                        View.OnClickListener onekeyListener) {
        final PopupFloatWindow pop = new PopupFloatWindow(activity);
        View contentView = View.inflate(activity, R.layout.pop_share_onekey, null);

        contentView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the popup already closed.
                pop.dismiss();
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });

        Button oneKey = (Button) contentView.findViewById(R.id.btn_onekey);
        if (isTake == 1) {
            oneKey.setText(R.string.lab_onekey_remove);
        } else {
            oneKey.setText(R.string.lab_onekey_buy);
        }
        oneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (onekeyListener != null) {
                    onekeyListener.onClick(v);
                }
            }
        });


        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // Full height of the default display, used below as the height the popup is cut down from.
        Display disp = activity.getWindowManager().getDefaultDisplay();
        Point outP = new Point();
        disp.getSize(outP);
        int allHeight = outP.y;

        Rect outRect = new Rect();
        // The visible frame's top is taken as the status bar height and its width as the popup
        // width.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        int statusBarHeight = outRect.top;
        int width = outRect.width();
        int height = outRect.height();

        // Popup height is the display height minus the status bar, e.g. 1920 - 72 = 1848 px. It is
        // shown offset by statusBarHeight so it sits just below the status bar.
        pop.initWindow(contentView, width, allHeight - statusBarHeight);
        pop.showAtLocation(Gravity.CENTER, 0, statusBarHeight);
    }

    /**
     * Builds and shows the bottom share sheet. It has six fixed entries, followed by activity
     * entries that are appended when the load succeeds. Each ShareInfo tag must match a case in
     * the click switch below.
     */
    public static void showShareView(final BaseActivity activity, final ShareEntity share, final OnSharedListener listener) {

        // Each call builds a new sheet and replaces the static field that the listeners below
        // read.
        shareView = new ProductDetailShareView(activity);
        // Two rows that scroll sideways, so the six fixed entries fill three columns and any
        // activity entries extend to the right.
        shareView.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));
        shareView.recyclerView.setItemAnimator(new DefaultItemAnimator());
        final ShareAdapter shareAdapter = new ShareAdapter(activity, shareEntries);
        shareView.recyclerView.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();

        // Clearing drops entries left from an earlier sheet, including activity entries appended
        // by an earlier load.
        shareEntries.clear();
        //系统定义分享对象
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_WX, "微信", R.drawable.bg_image_share_weixin_selector, R.drawable.ic_weixin_dark, CheckOtherAppUtils.isWXAppInstalledAndSupported(activity))));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_PYQ, "朋友圈", R.drawable.bg_image_share_pengyouquan_selector, R.drawable.ic_weixin_timeline_dark, CheckOtherAppUtils.isWXAppInstalledAndSupported(activity))));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_QQ, "QQ", R.drawable.bg_image_share_qq_selector, R.drawable.ic_qq_dark, shareView.isQQInstalled)));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_KJ, "QQ空间", R.drawable.bg_image_share_kongjian_selector, R.drawable.ic_qzone_dark, shareView.isQQInstalled)));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_WB, "微博", R.drawable.bg_image_share_weibo_selector, R.drawable.ic_weibo_dark, shareView.isWeiboInstalled)));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_LINK, "复制链接", R.drawable.bg_image_share_line_selector, R.drawable.ic_line, true)));

        //活动列表接口，请求成功后加入列表
        new LoadActivitiesUtils<>(ActivityByEntranceTypeReq.TYPE_SHARE_TO).setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener() {
            @Override
            public void onSuccess(ArrayList obj, BonusActivity bonus) {
                // The listener delivers a raw ArrayList, which is taken here as a list of
                // ActivityEntranceCfg without a check.
                final ArrayList<ActivityEntranceCfg> entranceCfgs = obj;
                // If a newer sheet was built in the meantime, its recycler holds a different
                // adapter, so a late response from this sheet's request adds nothing to the shared
                // list.
                if (entranceCfgs != null && shareView.recyclerView.getAdapter() == shareAdapter) {
                    for (int i = 0; i < entranceCfgs.size(); i++) {
                        shareEntries.add(new ShareEntry(ShareEntry.TYPE_ACTIVITY, entranceCfgs.get(i)));
                    }
                }
                shareAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String error) {
                // A failed load is only logged, and the six fixed entries stay usable.
                Log.d("code:" + code + ";error:" + error);
            }
        });

        // Dispatch happens first on entry type, then on ShareInfo tag. Every fixed tag calls
        // listener.onShared before the share starts, so the callback reports a tap, not a finished
        // share.
        shareAdapter.setOnShareClickListener(new ShareAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(ShareEntry entry) {
                switch (entry.type) {
                    case ShareEntry.TYPE_NORMAL:// 系统分享
                        ShareInfo shareInfo = (ShareInfo) entry.obj;
                        switch (shareInfo.tag) {
                            case ShareInfo.TAG_WX:// 微信
                                if (listener != null) {
                                    listener.onShared();
                                }
                                // Each target logs its own MobclickAgent event id; the copy-link
                                // case logs none.
                                MobclickAgent.onEvent(activity, "a_live_share_weixin");
                                ShareUtils.shareToWeixin(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_PYQ:// 朋友圈
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_pyq");
                                ShareUtils.shareToPyq(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_QQ:// QQ
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_qq");
                                ShareUtils.shareToQQ(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_KJ:// 空间
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_qqkj");
                                ShareUtils.shareToKongjian(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_WB:// 微博
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_weibo");
                                ShareUtils.shareToWeibo(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_LINK:// 复制
                                if (listener != null) {
                                    listener.onShared();
                                }
                                ShareUtils.shareToLine(activity, share, shareView);
                                break;
                        }
                        break;
                    case ShareEntry.TYPE_ACTIVITY:// 活动跳转
                        ActivityEntranceCfg entranceCfg = (ActivityEntranceCfg) entry.obj;
                        // Activity entries close the sheet here, while the share targets close it
                        // inside their shareTo methods.
                        shareView.dismiss();
                        activityEntry(entranceCfg, activity);
                        break;
                }
            }
        });


        Window dialogWindow = shareView.getWindow();
        // Bottom gravity plus the display's width give a sheet that spans the screen along the
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = activity.getWindowManager().getDefaultDisplay();
        lp.width = d.getWidth(); // 宽度
        shareView.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismiss();
            }
        });
        shareView.show();
    }

    /**
     * Builds a sheet the same way as showShareView, with the same six entries, the same activity
     * loading and the same shareTo call for each tag.
     */
    public static void showShareViewForImage(final BaseActivity activity, final ShareEntity share, final OnSharedListener listener) {

        shareView = new ProductDetailShareView(activity);
        shareView.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));
        shareView.recyclerView.setItemAnimator(new DefaultItemAnimator());
        final ShareAdapter shareAdapter = new ShareAdapter(activity, shareEntries);
        shareView.recyclerView.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();

        // As in showShareView, clearing here removes whatever an earlier sheet left in the shared
        // list.
        shareEntries.clear();
        //系统定义分享对象
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_WX, "微信", R.drawable.bg_image_share_weixin_selector, R.drawable.ic_weixin_dark, CheckOtherAppUtils.isWXAppInstalledAndSupported(activity))));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_PYQ, "朋友圈", R.drawable.bg_image_share_pengyouquan_selector, R.drawable.ic_weixin_timeline_dark, CheckOtherAppUtils.isWXAppInstalledAndSupported(activity))));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_QQ, "QQ", R.drawable.bg_image_share_qq_selector, R.drawable.ic_qq_dark, shareView.isQQInstalled)));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_KJ, "QQ空间", R.drawable.bg_image_share_kongjian_selector, R.drawable.ic_qzone_dark, shareView.isQQInstalled)));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_WB, "微博", R.drawable.bg_image_share_weibo_selector, R.drawable.ic_weibo_dark, shareView.isWeiboInstalled)));
        shareEntries.add(new ShareEntry(ShareEntry.TYPE_NORMAL, new ShareInfo(ShareInfo.TAG_LINK, "复制链接", R.drawable.bg_image_share_line_selector, R.drawable.ic_line, true)));

        //活动列表接口，请求成功后加入列表
        new LoadActivitiesUtils<>(ActivityByEntranceTypeReq.TYPE_SHARE_TO).setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener() {
            @Override
            public void onSuccess(ArrayList obj, BonusActivity bonus) {
                final ArrayList<ActivityEntranceCfg> entranceCfgs = obj;
                // The same stale-sheet guard as in showShareView: only the adapter currently set
                // on shareView gets the new activity entries.
                if (entranceCfgs != null && shareView.recyclerView.getAdapter() == shareAdapter) {
                    for (int i = 0; i < entranceCfgs.size(); i++) {
                        shareEntries.add(new ShareEntry(ShareEntry.TYPE_ACTIVITY, entranceCfgs.get(i)));
                    }
                }
                shareAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String error) {
                // Failure is only logged; the fixed entries stay on the sheet.
                Log.d("code:" + code + ";error:" + error);
            }
        });

        shareAdapter.setOnShareClickListener(new ShareAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(ShareEntry entry) {
                switch (entry.type) {
                    case ShareEntry.TYPE_NORMAL:// 系统分享
                        ShareInfo shareInfo = (ShareInfo) entry.obj;
                        switch (shareInfo.tag) {
                            case ShareInfo.TAG_WX:// 微信
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_weixin");
                                ShareUtils.shareToWeixin(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_PYQ:// 朋友圈
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_pyq");
                                ShareUtils.shareToPyq(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_QQ:// QQ
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_qq");
                                ShareUtils.shareToQQ(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_KJ:// 空间
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_qqkj");
                                ShareUtils.shareToKongjian(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_WB:// 微博
                                if (listener != null) {
                                    listener.onShared();
                                }
                                MobclickAgent.onEvent(activity, "a_live_share_weibo");
                                ShareUtils.shareToWeibo(activity, share, shareView);
                                break;
                            case ShareInfo.TAG_LINK:// 复制
                                if (listener != null) {
                                    listener.onShared();
                                }
                                ShareUtils.shareToLine(activity, share, shareView);
                                break;
                        }
                        break;
                    case ShareEntry.TYPE_ACTIVITY:// 活动跳转
                        ActivityEntranceCfg entranceCfg = (ActivityEntranceCfg) entry.obj;
                        // The sheet closes before the activity entry opens.
                        shareView.dismiss();
                        activityEntry(entranceCfg, activity);
                        break;
                }
            }
        });

        Window dialogWindow = shareView.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = activity.getWindowManager().getDefaultDisplay();
        // Width is set on the window attributes so the sheet fills the screen width.
        lp.width = d.getWidth(); // 宽度
        shareView.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismiss();
            }
        });
        shareView.show();
    }

    /**
     * Puts share.url on the clipboard through ClipboardManager.setText, closes the sheet if one
     * was given, then shows a short toast.
     */
    private static void shareToLine(BaseActivity activity, ShareEntity share, ProductDetailShareView shareView) {
        String url = share.url;
        ClipboardManager mClipboardManager=(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);//获得剪贴板
        mClipboardManager.setText(url);
        if(shareView!=null){
            shareView.dismiss();
        }
        Toast.makeText(activity,R.string.share_url_line,Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a link share through ShareQQHelper with the title, content, url, first image, appName
     * and extarFlag. share.imageUrls must hold at least one element, or get(0) throws before
     * anything is sent.
     */
    public static void shareToQQ(BaseActivity activity, ShareEntity share,  ProductDetailShareView shareView){
        ShareQQHelper helper = new ShareQQHelper();
        String appName = share.appName;
        int extarFlag = share.extarFlag;
        String mShareTitle = share.title;
        String mShareMsg = share.content;
        String mShareUrl = share.url;
        String mShareImg = share.imageUrls.get(0);

        // The QQ SDK handle comes from the activity's account service, so that activity's QQ
        // authenticator must already exist.
        helper.shareUrl(activity.getAccountService().getQQAuthenticator().getTencent(),activity,mShareTitle,mShareUrl,mShareImg,mShareMsg,appName,extarFlag);
        if(shareView!=null){
            shareView.dismiss();
        }
    }

    /**
     * Passes every url in share.imageUrls, copied into a new ArrayList, to
     * ShareQzoneHelper.shareText together with the title, content and url; unlike shareToQQ, an
     * empty image list does not throw here.
     */
    public static void shareToKongjian(BaseActivity activity, ShareEntity share,  ProductDetailShareView shareView){
        ShareQzoneHelper helper = new ShareQzoneHelper();

        ArrayList<String> imageUrls = new ArrayList<>();

        String mShareTitle = share.title;
        String mShareMsg = share.content;
        imageUrls.addAll(share.imageUrls);

        helper.shareText(activity.getAccountService().getQQAuthenticator().getTencent(),activity,mShareTitle,mShareMsg,imageUrls,share.url);
        if(shareView!=null){
            shareView.dismiss();
        }
    }

    public static void shareToWeixin(final BaseActivity activity,final ShareEntity share,  ProductDetailShareView shareView){
        // Registers the app with the WeChat API before sending, as each WeChat path here does.
        AppRegister.registerWeiXin(AppImp.getApp(), activity.getAccountService().getWeixinAuthenticator().getWXAPI());
        //微信分享逻辑
        final ShareWXHelper helper = new ShareWXHelper();

        String mShareImg = share.imageUrls.get(0);
        // Logo urls skip the download and use share.logo as the thumbnail; any other url is loaded
        // through ImageLoader.
        if(ShareHelper.isLogoUrl(mShareImg)){
            Bitmap bm=share.logo;
            doShareToWX(activity,helper,bm,share);
        }else {
            ImageLoader.getInstance().loadImage(mShareImg,mOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Bitmap bm=share.logo;
                    doShareToWX(activity,helper,bm,share);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    doShareToWX(activity,helper,bitmap,share);
                }

                // A cancelled load sends nothing.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        // The sheet closes at once, before an asynchronous image load finishes.
        if(shareView!=null){
            shareView.dismiss();
        }
    }

    /**
     * Uses the same thumbnail choice as shareToWeixin, but sends through doShareToWXT to the
     * timeline scene.
     */
    public static void shareToPyq(final BaseActivity activity, final ShareEntity share,  ProductDetailShareView shareView){
        AppRegister.registerWeiXin(AppImp.getApp(), activity.getAccountService().getWeixinAuthenticator().getWXAPI());
        //微信朋友圈分享逻辑
        final ShareWXHelper helper = new ShareWXHelper();

        String mShareImg = share.imageUrls.get(0);
        if(ShareHelper.isLogoUrl(mShareImg)){
            Bitmap bm=share.logo;
            doShareToWXT(activity,helper,bm,share);
        }else {
            ImageLoader.getInstance().loadImage(mShareImg,mOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On a failed load the timeline share still goes out with share.logo.
                    Bitmap bm=share.logo;
                    doShareToWXT(activity,helper,bm,share);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    doShareToWXT(activity,helper,bitmap,share);
                }

                // As in shareToWeixin, a cancelled load shares nothing.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        if(shareView!=null){
            shareView.dismiss();
        }
    }

    /**
     * Returns without sharing or closing the sheet when Weibo is not installed or
     * checkWeiboAppSuportAPI returns 0.
     */
    public static void shareToWeibo(final BaseActivity activity, final ShareEntity share,  ProductDetailShareView shareView){
        final ShareWeiboHelper helper = new ShareWeiboHelper(activity);
        if (!helper.checkWeiboInstalled()) {
            return;
        }
        if(helper.checkWeiboAppSuportAPI()==0){
            return;
        }
        // On a login success this listener sends the share again through doShareToWeibo; errors
        // and cancels do nothing.
        ILoginListener listener = new ILoginListener() {
            @Override
            public void onSuccess(int type) {
                doShareToWeibo(activity, helper, share);
            }
            @Override
            public void onError(int code) {
            }
            @Override
            public void onCancel() {
            }
        };

        WeiboLoginHandler weiboHandler = new WeiboLoginHandler(activity, listener);
        // The share text is sent straight away, whether or not a login has happened.
        doShareToWeibo(activity, helper, share);
        if(shareView!=null){
            shareView.dismiss();
        }
    }

    /**
     * Wraps share.url in a WeChat OAuth authorize link. The appid and the redirect host depend on
     * whether CmdConnector.NETWORK == 1. share.url goes into state with "URL" appended, e.g.
     * state=<url>URL#wechat_redirect.
     */
    private static void doShareToWXT(final BaseActivity activity, ShareWXHelper helper,Bitmap bm, ShareEntity share) {
        String mShareTitle = share.title;
        String mShareMsg = share.content;
        String mShareUrl = share.url;
        String allUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + (CmdConnector.NETWORK == 1 ? "YOUR_WX_TEST_APP_ID" : "YOUR_WX_APP_ID")
                + "&redirect_uri=" + (CmdConnector.NETWORK == 1 ? "http://test-web.shop.example" : "http://www.shop.example") + "/app/login.html&response_type=code&scope=snsapi_userinfo&state="+Uri.encode(mShareUrl)+"URL#wechat_redirect";
        try {
            // A missing WeChat app opens the download prompt, while
            // WxAppNotSupportTimelineException ends the share with no message.
            helper.sendUrlToWx(activity.getAccountService().getWeixinAuthenticator().getWXAPI(),allUrl, mShareTitle, mShareMsg, bm, ShareWXHelper.WX_SCENE_TIMELINE);
        } catch (WxAppNotInstalledException e) {
            showDownloadWxWindow(activity);
        } catch (WxAppNotSupportTimelineException e1) {
        }
    }
    /**
     * Builds the same authorize link as doShareToWXT, but without the "URL" suffix after the state
     * value.
     */
    private static void doShareToWX(final BaseActivity activity, ShareWXHelper helper, Bitmap bm, ShareEntity share) {
        String mShareTitle = share.title;
        String mShareMsg = share.content;
        String mShareUrl = share.url;
        // With the same input, the state here is
        // http%3A%2F%2Fa.example%2Fp%3Fid%3D1#wechat_redirect, so only the URL marker differs from
        // the timeline link.
        String allUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + (CmdConnector.NETWORK == 1 ? "YOUR_WX_TEST_APP_ID" : "YOUR_WX_APP_ID")
                + "&redirect_uri=" + (CmdConnector.NETWORK == 1 ? "http://test-web.shop.example" : "http://www.shop.example") + "/app/login.html&response_type=code&scope=snsapi_userinfo&state="+Uri.encode(mShareUrl)+"#wechat_redirect";
        try {
            // Session scene, so the link goes to a chat rather than the timeline; exceptions are
            // handled as in doShareToWXT.
            helper.sendUrlToWx(activity.getAccountService().getWeixinAuthenticator().getWXAPI(),allUrl, mShareTitle, mShareMsg, bm, ShareWXHelper.WX_SCENE_SESSION);
        } catch (WxAppNotInstalledException e) {
            showDownloadWxWindow(activity);
        } catch (WxAppNotSupportTimelineException e1) {
        }
    }
    /**
     * Builds the text as title, then the share_url_weibo string, then url, and sends it with
     * helper.sendText; share.content is not part of the text.
     */
    private static void doShareToWeibo(BaseActivity activity,ShareWeiboHelper helper, ShareEntity share) {
        String mShareTitle = share.title;
        String content = share.content;
        String mShareUrl = share.url;
        String text = mShareTitle + activity.getString(R.string.share_url_weibo)+ mShareUrl;


        helper.sendText(text);
    }
    /**
     * Prompts to download WeChat. The right button tries the app store, then the website, and
     * shows a toast only if both throw ActivityNotFoundException and the activity is an
     * IUIContainer. The cancel listener itself does nothing.
     */
    protected static void showDownloadWxWindow(final BaseActivity activity) {
        TwoButtonAlertWindow window = new TwoButtonAlertWindow(activity);

        window.setMessage(activity.getString(R.string.download_wx))
                .setRightBtnText(activity.getString(R.string.download),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    WXUtil.openWXOnAppStore(activity);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        WXUtil.openWXWebSite(activity);
                                    } catch (ActivityNotFoundException e1) {
                                        if (activity instanceof IUIContainer) {
                                            activity.getToastTip().showToast(R.string.error_activity_not_found);
                                        }
                                    }
                                }

                            }
                        }).setLeftBtn(activity.getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        window.show();
    }


    /**
     * Logs the a_share_activity event, then opens entranceCfg.url through ActivityHelper with the
     * literal 7 and the config itself.
     */
    public static void activityEntry(ActivityEntranceCfg entranceCfg, BaseActivity activity) {
        MobclickAgent.onEvent(activity, "a_share_activity");
        ActivityHelper.openActivityFromShareWindow(activity, entranceCfg.url,7,entranceCfg);
    }


    /**
     * Sends share.image with empty text.
     */
    private static void imageShareToWX(final BaseActivity activity, final ShareEntity share){
        // Registers with WeChat before sending, as shareToWeixin does.
        AppRegister.registerWeiXin(AppImp.getApp(), activity.getAccountService().getWeixinAuthenticator().getWXAPI());
        //微信分享逻辑
        ShareWXHelper helper = new ShareWXHelper();
        try {
            // Session scene; the image comes from share.image, not from imageUrls, and a missing
            // WeChat app opens the download prompt.
            helper.sendImage2Wx(activity.getAccountService().getWeixinAuthenticator().getWXAPI(),share.image, "",ShareWXHelper.WX_SCENE_SESSION);
        } catch (WxAppNotInstalledException e) {
            showDownloadWxWindow(activity);
        } catch (WxAppNotSupportTimelineException e1) {
        }
    }
    /**
     * Sends share.image with empty text. Unlike the other helpers, this one is an instance method.
     */
    private void imageShareToPYQ(BaseActivity activity, ShareWXHelper helper, ShareEntity share) {
        try {
            // Timeline scene with a helper the caller supplies; this method does not register with
            // WeChat itself.
            helper.sendImage2Wx(activity.getAccountService().getWeixinAuthenticator().getWXAPI(),share.image, "",ShareWXHelper.WX_SCENE_TIMELINE);
        } catch (WxAppNotInstalledException e) {
            showDownloadWxWindow(activity);
        } catch (WxAppNotSupportTimelineException e1) {
        }
    }
    private void imageShareToQQ(BaseActivity activity, Bitmap bm, ShareEntity share){}

}
