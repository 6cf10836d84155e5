/*
 * Base dialog that lists share targets in an AdapterView and sends a tapped target to a
 * per-platform share method implemented by subclasses. Construction runs in a fixed order. The
 * subclass builds its view in onCreateView and must assign mShareAdapterView there. onCreated then
 * fills it with a sorted copy of the share items, and only then is the window sized. A tap is
 * first offered to the IOpListener; if the listener does not consume it, handleShareClick creates
 * the platform helper and calls the matching abstract shareTo method. The window is dismissed
 * either way.
 */
package la.meizhi.app.ui.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListAdapter;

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
import la.meizhi.app.gogal.wxapi.AppRegister;
import la.meizhi.app.ui.DialogWindowBase;
import la.meizhi.app.ui.common.IOpListener;

/**
 * T is the data being shared, passed to every listener and share method; W is the list widget that
 * shows the items.
 */
public abstract class ShareListWindow<T,W extends AdapterView<ListAdapter>> extends DialogWindowBase implements AdapterView.OnItemClickListener{

	protected W mShareAdapterView;
	
	protected OpListAdapter mShareAdapter;
	
	private static final int COLUMN_NUM = 4;
	
	protected T mData;
	
	protected IOpListener<T> mOpListener;
	
	/**
	 * Extra flag for subclasses; the second constructor sets it before onCreateView, so subclasses
	 * can read it while building their view.
	 */
	protected boolean mExtTag;
	
	public ShareListWindow(Activity act, IOpListener<T> op, T data) {
		super(act);
		mData = data;
		mActivity = act;
		mOpListener = op;
		// onCreateView is called from this constructor, so it runs before the subclass's own field
		// initializers and constructor body.
		View view = onCreateView(mActivity);
		onCreated(act);
		initWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
	
	public ShareListWindow(Activity act, IOpListener<T> op, T data,boolean tag) {
        super(act);
        mData = data;
        mActivity = act;
        mOpListener = op;
        mExtTag = tag;
        View view = onCreateView(mActivity);
        onCreated(act);
        initWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

	protected void onCreated(Activity act){
		List<OpItem> list = getShareList();
		// getShareList returns a fresh list, so sorting it by index here does not reorder the
		// shared DefaultOpItems list.
		Collections.sort(list, new OpComparator());
		mShareAdapter = new OpListAdapter(act, list, getItemLayout());
		mShareAdapterView.setAdapter(mShareAdapter);
		mShareAdapterView.setOnItemClickListener(this);
	}

	protected T getData(){
		return mData;
	}

	protected abstract View onCreateView(Activity act);

	protected abstract int getItemLayout();

	/**
	 * Subclasses may override this to add or remove entries; the returned list is sorted in place,
	 * so it must be modifiable.
	 */
	protected List<OpItem> getShareList(){
		List<OpItem> opList = new ArrayList<OpItem>();
		opList.addAll(DefaultOpItems.getShareItems());
		return opList;
	}

	protected int getGridnumColumns() {
		return COLUMN_NUM;
	}

	@Override
	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OpItem opItem = mShareAdapter.getItem(position);
        int event = opItem.getEvent();
        // A listener that returns true has handled the event itself, and the default share is
        // skipped; with no listener the default always runs.
        if (mOpListener == null
                || !mOpListener.onOpEvent(event, mData)) {
            handleShareClick(event);
        }
        // The window closes after every tap, whether or not a share started.
        dismiss();
	}

	protected void handleShareClick(int event) {
		switch (event) {
        case OpItem.OP_EVENT_SHARE_QQ:
            onShareToqq(mData);
            break;
        case OpItem.OP_EVENT_SHARE_QZONE:
            onShareToQzone(mData);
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
        // OP_EVENT_SHARE_LINE and every other unlisted code end here with no action.
        default:
            break;
        }
	}

	private void onShareToqq(T data) {
		ShareQQHelper helper = new ShareQQHelper();
        // The helper is registered with the activity only when the activity implements
        // ILifeCycleManager; otherwise the share goes ahead unregistered.
        if (mActivity instanceof ILifeCycleManager) {
            ILifeCycleManager lcm = (ILifeCycleManager) mActivity;
            lcm.addObject(helper);
        }
        shareToqq(helper, data);
    }

    protected abstract void shareToqq(ShareQQHelper helper, T data);

    private void onShareToQzone(T data) {
        ShareQzoneHelper helper = new ShareQzoneHelper();
        if (mActivity instanceof ILifeCycleManager) {
            ILifeCycleManager lcm = (ILifeCycleManager) mActivity;
            lcm.addObject(helper);
        }
        shareToQzone(helper, data);
    }

    protected abstract void shareToQzone(ShareQzoneHelper helper, T data);

    private void onShareToWeibo(final T data) {
        ShareWeiboHelper helper = new ShareWeiboHelper(mActivity);
        if (helper.checkWeiboInstalled()) {
            // Sharing goes on only when Weibo is installed and the API check returns a nonzero
            // value; otherwise nothing happens and no message is shown.
            if (helper.checkWeiboAppSuportAPI() != 0){
                ILoginListener checked = new ILoginListener() {
                    @Override
                    public void onSuccess(int acctype) {
                        doShareToWeibo(data);
                    }

                    @Override
                    public void onError(int errcode) {

                    }

                    @Override
                    public void onCancel() {

                    }
                };
                if (mActivity instanceof ILifeCycleManager) {
                    ILifeCycleManager lcm = (ILifeCycleManager) mActivity;
                    lcm.addObject(helper);
                }
                WeiboLoginHandler loginHandler = new WeiboLoginHandler(mActivity,checked);
                if (mActivity instanceof ILifeCycleManager) {
                    ILifeCycleManager lcm = (ILifeCycleManager) mActivity;
                    lcm.addObject(loginHandler);
                }
                // The share starts right away; the listener above calls doShareToWeibo again only
                // if WeiboLoginHandler reports onSuccess.
                doShareToWeibo(data);
            }
        }
    }

    private void doShareToWeibo(T data){
        ShareWeiboHelper helper = new ShareWeiboHelper(mActivity);
        if (mActivity instanceof ILifeCycleManager) {
            ILifeCycleManager lcm = (ILifeCycleManager) mActivity;
            lcm.addObject(helper);
        }
        shareToWeibo(helper, data);
    }

    protected abstract void shareToWeibo(ShareWeiboHelper helper, T data);

    private void onShareToWeixin(T data) {
        // Before each WeChat share, the WeChat API from the account service is registered with the
        // application.
        AppRegister.registerWeiXin(AppImp.getApp(),getAccountService().getWeixinAuthenticator().getWXAPI());
        ShareWXHelper helper = new ShareWXHelper();
        shareToWeixin(helper, data);
    }

    protected abstract void shareToWeixin(ShareWXHelper helper, T data);

    private void onShareToWeixinTimeline(T data) {
        AppRegister.registerWeiXin(AppImp.getApp(),getAccountService().getWeixinAuthenticator().getWXAPI());
        ShareWXHelper helper = new ShareWXHelper();
        shareToWeixinTimeline(helper, data);
    }

    protected abstract void shareToWeixinTimeline(ShareWXHelper helper, T data);

	public AccountService getAccountService(){
        AccountService acctService = (AccountService) ((MainAppServiceManager) AppImp.getApp().getAppInterface())
                .getService("account");
        return acctService;
    }

	public static class OpComparator implements Comparator<OpItem>{

	@Override
	public int compare(OpItem lhs, OpItem rhs) {
		// Subtracting the indices gives the order; for example, index 0 against index 5 gives -5,
		// so the first item sorts earlier.
		return lhs.getIndex() - rhs.getIndex();
	}
}

}
