/*
 * Shares a sync manager's title, text and optional image path to Qzone through ShareQzoneHelper.
 * It uses the Tencent instance from the account service's QQ authenticator and the manager's bound
 * Activity.
 */
package la.meizhi.app.ui.sync;

import java.util.ArrayList;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.ui.share.ShareQzoneHelper;

public class QzoneSyncerExcutor implements ISyncerExcutor{
	private ISyncManager mSyncManager;
	
	public QzoneSyncerExcutor(ISyncManager syncManager){
		mSyncManager = syncManager;
	}
	@Override
	public void sync() {
		String title = mSyncManager.getContentTitle();
		String summary = mSyncManager.getContentText();
		String targetUrl = "http://www.share.example";
		// The list holds at most one entry, the manager's image path, and stays empty when no path
		// is set.
		ArrayList<String> imageUrls = new ArrayList<String>();
		if(mSyncManager.getContentImagePath() != null) {
			imageUrls.add(mSyncManager.getContentImagePath());
		}
		
		ShareQzoneHelper helper = new ShareQzoneHelper();
		helper.shareText(	getAccountService().getQQAuthenticator().getTencent(),
							mSyncManager.getBindActivity(),
							title,
							summary,
							imageUrls,
							targetUrl);
	}
	
	public AccountService getAccountService(){
		// Looks up the service under the key "account" on the app's service manager; both casts
		// throw ClassCastException if the objects are of another type.
		AccountService service = (AccountService) ((MainAppServiceManager)(AppImp.getApp().getAppInterface())).getService("account");
		return service;
	}
}
