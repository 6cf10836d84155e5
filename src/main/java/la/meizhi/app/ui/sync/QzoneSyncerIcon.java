/*
 * Qzone share-target toggle. Switching on creates a ShareQzoneHelper on first use and hands it to
 * the Activity when that is a UI container. If the QQ session is valid, the switch turns on at
 * once. Otherwise a QQ login starts and the switch turns on only when it succeeds. The listener
 * hears of each switch-on.
 */
package la.meizhi.app.ui.sync;

import android.app.Activity;

import la.meizhi.app.ILifeCycleManager;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.qq.QQLoginHandler;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.share.ShareQzoneHelper;

public class QzoneSyncerIcon extends SyncerIconBase {
	private ShareQzoneHelper mHelper;
	
	public QzoneSyncerIcon(Activity activity, ISyncerStateChangeListener listener){
		super(activity,listener);
	}
	@Override
	public int getId() {
		return ISyncManager.SYNCER_QZONE;
	}

	@Override
	public int getText() {
		return R.string.share_qzone;
	}

	@Override
	public int getIcon() {
		if(checkOn()){
			
		}
		return 0;
	}

	@Override
	public void on() {
		// The helper is created once per icon; later calls reuse it and do not register it again.
		if(mHelper == null){
			mHelper = new ShareQzoneHelper();
			//让UI容器管理其生命周期事件
			if(this.mActivity instanceof IUIContainer){
				((ILifeCycleManager)this.mActivity).addObject(mHelper);
			}
		}
		
		if(getAccountService().getQQAuthenticator().isSessionValid()){
			mSwitcher = true;
			if(mStateChangeListener!= null){
				mStateChangeListener.onStateChanged(this, mSwitcher);
			}
		}else{
			// A new handler is made on each call without a valid session; only onSuccess changes
			// state, so an error or cancel leaves the switch as it was and notifies no one.
			QQLoginHandler handler = new QQLoginHandler(new ILoginListener(){
				@Override
				public void onSuccess(int loginType) {
					mSwitcher = true;
					if(mStateChangeListener!= null){
						mStateChangeListener.onStateChanged(QzoneSyncerIcon.this, mSwitcher);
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
			getAccountService().getQQAuthenticator().login(this.mActivity,handler);
		}
		
	}


	

}
