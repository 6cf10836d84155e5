/*
 * Shared state for target toggles: an on/off switch that starts off, the Activity, and the state
 * listener. off turns the switch off and notifies the listener if one is set; subclasses supply
 * id, text, icon and on.
 */
package la.meizhi.app.ui.sync;

import android.app.Activity;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;

public abstract class SyncerIconBase implements ISyncerIcon {
	protected boolean mSwitcher;
	protected Activity mActivity;
	protected ISyncerStateChangeListener mStateChangeListener;
	
	public SyncerIconBase(Activity activity, ISyncerStateChangeListener listener) {
		mSwitcher = false;
		mActivity = activity;
		mStateChangeListener = listener;
	}

	@Override
	public void off() {
		mSwitcher = false;
		if(mStateChangeListener!= null){
			mStateChangeListener.onStateChanged(this, mSwitcher);
		}
	}

	@Override
	public boolean checkOn() {
		return mSwitcher;
	}
	
	/**
	 * Same lookup as in the Qzone executor: the "account" service from the app's service manager,
	 * cast to AccountService.
	 */
	public AccountService getAccountService(){
		AccountService service = (AccountService) ((MainAppServiceManager)(AppImp.getApp().getAppInterface())).getService("account");
		return service;
	}

}
