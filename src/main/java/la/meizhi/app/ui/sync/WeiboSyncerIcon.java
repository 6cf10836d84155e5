/*
 * Weibo share-target toggle. Switching on creates the helper on first use and hands it to the
 * Activity when that is a UI container. It then proceeds only if the Weibo app is installed and
 * checkWeiboAppSuportAPI returns nonzero. With a valid Weibo session the switch turns on at once;
 * otherwise authorization starts and the switch turns on when login succeeds.
 */
package la.meizhi.app.ui.sync;

import android.app.Activity;

import la.meizhi.app.ILifeCycleManager;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.weibo.WeiboLoginHandler;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.share.ShareWeiboHelper;

public class WeiboSyncerIcon extends SyncerIconBase {
	public ShareWeiboHelper mHelper;

	public WeiboSyncerIcon(Activity activity, ISyncerStateChangeListener listener){
		super(activity,listener);
	}
	@Override
	public int getId() {
		return ISyncManager.SYNCER_WEIBO;
	}

	@Override
	public int getText() {
		return R.string.share_weibo;
	}

	@Override
	public int getIcon() {
		if(checkOn()){
			
		}
		return 0;
	}

	@Override
	public void on() {
		if(mHelper == null){
			mHelper = new ShareWeiboHelper(this.mActivity);
			//让UI容器管理其生命周期事件
			if(this.mActivity instanceof IUIContainer){
				((ILifeCycleManager)this.mActivity).addObject(mHelper);
			}
		}
		
		// If Weibo is missing or the API check returns 0, on returns with the switch unchanged and
		// no listener call.
		if(mHelper.checkWeiboInstalled()){
			if(mHelper.checkWeiboAppSuportAPI() != 0){
				
				if(getAccountService().getWeiboAuthenticator().isSessionValid()){
					mSwitcher = true;
					if(mStateChangeListener!= null){
						mStateChangeListener.onStateChanged(this, mSwitcher);
					}
				}else{
					// Only onSuccess changes state; an error or cancel leaves the switch off and
					// notifies no one.
					WeiboLoginHandler handler = new WeiboLoginHandler(mActivity, new ILoginListener(){
						@Override
						public void onSuccess(int loginType) {
							mSwitcher = true;
							if(mStateChangeListener!= null){
								mStateChangeListener.onStateChanged(WeiboSyncerIcon.this, mSwitcher);
							}
						}

						@Override
						public void onError(int errorCode) {
							
						}

						@Override
						public void onCancel() {
							
						}
					});
					//让UI容器管理其生命周期事件
					if(this.mActivity instanceof IUIContainer){
						((ILifeCycleManager)this.mActivity).addObject(handler);
					}
					getAccountService().getWeiboAuthenticator().authorize(mActivity,handler);
				}
			}
		}
		
		
		
	}

}
