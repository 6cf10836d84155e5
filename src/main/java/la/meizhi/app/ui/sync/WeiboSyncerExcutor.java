/*
 * Shares the manager's content to Weibo through a ShareWeiboHelper built on the bound Activity.
 * The message is the title followed by the text. For the image, the in-memory bitmap is used
 * first, then an image loaded from the image path. With neither, only the text is sent.
 */
package la.meizhi.app.ui.sync;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import la.meizhi.app.ui.share.ShareWeiboHelper;

public class WeiboSyncerExcutor implements ISyncerExcutor {
	private ISyncManager mSyncManager;
	
	public WeiboSyncerExcutor(ISyncManager syncManager){
		mSyncManager = syncManager;
	}
	@Override
	public void sync() {
		// helper and text are final so the anonymous loading listener can use them after sync
		// returns.
		final ShareWeiboHelper helper = new ShareWeiboHelper(mSyncManager.getBindActivity());
		// Plain concatenation with no separator; a null part shows as "null", so a null title with
		// text "hi" gives "nullhi".
		final String text = mSyncManager.getContentTitle() + mSyncManager.getContentText();
		if(mSyncManager.getContentBitmap() != null ){
			helper.sendTextBitmap(text, mSyncManager.getContentBitmap());
		}else if(mSyncManager.getContentImagePath() != null){
			ImageLoader.getInstance().loadImage("file://"+mSyncManager.getContentImagePath(), new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					helper.sendTextBitmap(text, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
				
			});
		}else{
			helper.sendText(text);
		}
	}

}
