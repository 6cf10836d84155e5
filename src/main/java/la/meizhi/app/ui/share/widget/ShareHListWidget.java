/*
 * Shows a row of share targets and sends a tap on one of them down the matching share path for a
 * data object of type T. Each constructor stores the activity, listener and data, calls
 * onCreateView to build and attach the content, then calls onCreated. onCreated sorts the items by
 * index and binds them through ShareOpHListAdapter, with this widget as the click listener.
 * onClick reads the OpItem tagged on the tapped view and offers its event to the IOpListener
 * first. Otherwise a private onShareTo method builds a helper and hands it to the abstract shareTo
 * method that a subclass implements.
 */
package la.meizhi.app.ui.share.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import la.meizhi.app.ILifeCycleManager;
import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.weibo.WeiboLoginHandler;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.wxapi.AppRegister;
import la.meizhi.app.ui.common.IOpListener;
import la.meizhi.app.ui.share.DefaultOpItems;
import la.meizhi.app.ui.share.OpItem;
import la.meizhi.app.ui.share.ShareQQHelper;
import la.meizhi.app.ui.share.ShareQzoneHelper;
import la.meizhi.app.ui.share.ShareWXHelper;
import la.meizhi.app.ui.share.ShareWeiboHelper;

public abstract class ShareHListWidget<T> extends FrameLayout implements View.OnClickListener {

    protected Activity mActivity;

    protected IOpListener<T> mOpListener;

    /**
     * Must be assigned by onCreateView, since onCreated calls setAdapter on it right afterwards
     * and would throw a NullPointerException if it were still null.
     */
    protected RecyclerView mShareAdapterView;
    protected T mData;
    protected ShareOpHListAdapter mShareAdapter;
    /**
     * Holds the isContact flag from the four-argument constructor; the three-argument constructor
     * leaves it false.
     */
    protected boolean mExtTag;

    /**
     * Both constructors call onCreateView and onCreated from inside the superclass constructor, so
     * a subclass's own fields are still unset when those overrides run; ShareUrlWidget, for
     * instance, assigns mShareUrl only after super returns.
     */
    public ShareHListWidget(Activity activity, IOpListener<T> opListener,
            T data) {
        super(activity);
        this.mData = data;
        this.mActivity = activity;
        this.mOpListener = opListener;

        View contentView = onCreateView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, lp);

        onCreated(activity);
    }
    public ShareHListWidget(Activity activity, IOpListener<T> opListener,
                            T data, boolean isContact) {
        super(activity);
        this.mData = data;
        this.mActivity = activity;
        this.mOpListener = opListener;

        this.mExtTag = isContact;
        View contentView = onCreateView(activity);
        // Added without explicit layout params, so the width-filling, height-wrapping params of
        // the other constructor are not applied here.
        addView(contentView);

        onCreated(activity);
    }

    protected abstract View onCreateView(Activity activity);

    protected void onCreated(Activity activity){
        // Both getShareList versions shown return a newly built ArrayList, so the sort below
        // reorders only that copy.
        List<OpItem> shareList =getShareList();
        OpComparator comparator = new OpComparator();
        // 按照index 排序
        Collections.sort(shareList, comparator);

        mShareAdapter = new ShareOpHListAdapter(activity, shareList, getItemLayout(), this);
        mShareAdapterView.setAdapter(mShareAdapter);
    }

    protected T getData(){
        return mData;
    }

    protected abstract int getItemLayout();

    protected List<OpItem> getShareList(){
        List<OpItem> opList = new ArrayList<OpItem>();
        opList.addAll(DefaultOpItems.getShareItems());
        return opList;
    }

    @Override
    public void onClick(View v) {
        // The adapter sets this tag to the bound OpItem when it attaches this widget as click
        // listener; a view without the tag is ignored.
        OpItem opItem = (OpItem) v.getTag(R.id.data_extra);
        if (opItem != null) {
            int event = opItem.getEvent();
            // The listener gets the event first; returning true consumes it and skips the built-in
            // share, while a null listener or a false result falls through to handleShareClick.
            if(mOpListener == null || !mOpListener.onOpEvent(event, mData)){
                handleShareClick(event);
            }
        }
    }

    protected void handleShareClick(int event) {
        // Events without a case are ignored; OP_EVENT_SHARE_LINE goes to the copy-link path.
        switch (event) {
            case OpItem.OP_EVENT_SHARE_QZONE:
                onShareToQzone(mData);
                break;
            case OpItem.OP_EVENT_SHARE_QQ:
                onShareToqq(mData);
                break;
            case OpItem.OP_EVENT_SHARE_WEIBO:
                onShareToWeibo(mData);
                break;
            case OpItem.OP_EVENT_SHARE_WEIXIN:
                onShareToWeixin(mData);
                break;
            case OpItem.OP_EVENT_SHARE_WXT:
                onShareToWeixinTimeline(mData);
                break;
            case OpItem.OP_EVENT_SHARE_LINE:
                onCopyFeedLink(mData);
                break;
        }
    }


    protected abstract void shareToqq(ShareQQHelper helper,T data);

    protected abstract void shareToQzone(ShareQzoneHelper helper,T data);

    protected abstract void shareToWeibo(ShareWeiboHelper helper,T data);

    protected abstract void shareToWeixin(ShareWXHelper helper,T data);

    protected abstract void shareToWeixinTimeline(ShareWXHelper helper,T data);

    protected abstract void shareLine(Activity activity,ShareWXHelper helper,T data);

    private void onShareToqq(T data) {
        ShareQQHelper helper = new ShareQQHelper();
        // The helper is registered with the activity only when the activity implements
        // ILifeCycleManager; otherwise it is used unregistered.
        if (mActivity instanceof ILifeCycleManager) {
            ((ILifeCycleManager) mActivity).addObject(helper);
        }
        shareToqq(helper,data);
    }

    private void onShareToQzone(T data) {
        ShareQzoneHelper helper = new ShareQzoneHelper();
        if (mActivity instanceof ILifeCycleManager) {
            ((ILifeCycleManager) mActivity).addObject(helper);
        }
        shareToQzone(helper,data);
    }

    private void onShareToWeibo(final T data){
        ShareWeiboHelper helper = new ShareWeiboHelper(mActivity);
        // Nothing happens unless Weibo is installed and checkWeiboAppSuportAPI returns non-zero;
        // the helper built here serves these checks and the registration below, while
        // doShareToWeibo builds its own.
        if (helper.checkWeiboInstalled() && helper.checkWeiboAppSuportAPI() != 0) {
                // A successful login through WeiboLoginHandler shares via doShareToWeibo; errors
                // and cancels are ignored.
                ILoginListener listener = new ILoginListener() {
                @Override
                public void onSuccess(int channelId) {
                    doShareToWeibo(data);
                }

                @Override
                public void onError(int errorCode) {
                }

                @Override
                public void onCancel() {
                }
            };
            if (mActivity instanceof ILifeCycleManager) {
                ((ILifeCycleManager) mActivity).addObject(helper);
            }
            WeiboLoginHandler weiboLoginHandler = new WeiboLoginHandler(mActivity,listener);
            if (mActivity instanceof ILifeCycleManager) {
                ((ILifeCycleManager) mActivity).addObject(weiboLoginHandler);
            }
            // The share starts straight away, independent of the login listener above.
            doShareToWeibo(data);
        }
    }

    private void doShareToWeibo(T data){
        ShareWeiboHelper helper = new ShareWeiboHelper(mActivity);
        if (mActivity instanceof ILifeCycleManager) {
            ((ILifeCycleManager) mActivity).addObject(helper);
        }
        shareToWeibo(helper,data);
    }

    private void onShareToWeixin(T data){
        // Each WeChat path registers the WXAPI from the account service's Weixin authenticator
        // with the application before sharing; these helpers are not registered with the activity.
        AppRegister.registerWeiXin(AppImp.getApp(), getAccountService().getWeixinAuthenticator().getWXAPI());
        ShareWXHelper helper = new ShareWXHelper();
        shareToWeixin(helper,data);
    }

    private void onShareToWeixinTimeline(T data){
        AppRegister.registerWeiXin(AppImp.getApp(), getAccountService().getWeixinAuthenticator().getWXAPI());
        ShareWXHelper helper = new ShareWXHelper();
        shareToWeixinTimeline(helper,data);
    }

    /**
     * The parameter hides the field of the same name; handleShareClick passes the field's value
     * in.
     */
    private void onCopyFeedLink(T mData) {
        AppRegister.registerWeiXin(AppImp.getApp(), getAccountService().getWeixinAuthenticator().getWXAPI());
        ShareWXHelper helper = new ShareWXHelper();
        shareLine(mActivity,helper,mData);
    }

    public AccountService getAccountService() {
        // Looks up the "account" service in the app's service manager; the casts throw
        // ClassCastException if the app interface or that service has another type.
        MainAppServiceManager appServiceManager = (MainAppServiceManager) AppImp.getApp()
                .getAppInterface();
        AccountService accountService = (AccountService) appServiceManager
                .getService("account");
        return accountService;
    }

    public static class OpComparator implements Comparator<OpItem> {
        @Override
        public int compare(OpItem lhs, OpItem rhs) {
            // Ascending by index: indexes 2 and 5 give -3, so the item with index 2 sorts first.
            return lhs.getIndex() - rhs.getIndex();
        }
    }
}
