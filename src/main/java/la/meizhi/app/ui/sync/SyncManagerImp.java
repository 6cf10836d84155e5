/*
 * In-memory sync manager. The caller sets the content fields and the bound Activity, then queues
 * target ids with addSyncer. Each sync call takes the first queued id and runs one Weibo or Qzone
 * executor against this object. A sync call that finds the queue empty clears the content and
 * Activity, so a full run takes one call per target plus one more.
 */
package la.meizhi.app.ui.sync;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SyncManagerImp implements ISyncManager {
	private String mContentTitle;
	private String mContentText;
	private Bitmap mContentBitmap;
	private String mContentImgaePath;
	private Activity mActivity;
	
	/**
	 * Ordered queue of target ids; addSyncer keeps it free of duplicates.
	 */
	private List<Integer> mSyncerList;

	public SyncManagerImp(){
		mSyncerList = new ArrayList<Integer>();	
	}
	
	@Override
	public String getContentTitle() {
		return mContentTitle;
	}

	@Override
	public String getContentText() {
		return mContentText;
	}

	@Override
	public Bitmap getContentBitmap() {
		return mContentBitmap;
	}

	@Override
	public String getContentImagePath() {
		return mContentImgaePath;
	}

	@Override
	public void setContentTitle(String title) {
		mContentTitle = title;
	}

	@Override
	public void setContentText(String text) {
		mContentText = text;
	}

	@Override
	public void setContentBitmap(Bitmap bitmap) {
		mContentBitmap = bitmap;
	}

	@Override
	public void setContentImagePath(String imagePath) {
		mContentImgaePath = imagePath;
	}
	
	@Override
	public void addSyncer(int syncerId) {
		// The int is autoboxed for contains, so adding 1 twice still leaves [1].
		if(!mSyncerList.contains(syncerId)){
			mSyncerList.add(syncerId);
		}	
	}

	@Override
	public void removeSyncer(int syncerId) {
		// Integer.valueOf selects remove(Object); a bare int would call remove(index) and drop
		// whatever item sits at that position. Removing an absent id does nothing.
		mSyncerList.remove(Integer.valueOf(syncerId));
	}

	@Override
	public void bindActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void unBindActivity() {
		mActivity = null;
	}

	@Override
	public void sync() {
		if(mSyncerList.size() > 0){
			// Takes the head of the queue, so targets run in insertion order, one per call; for
			// example, queue [2, 1] runs Qzone now and Weibo on the next call.
			int syncerId = mSyncerList.remove(0);
			switch (syncerId) {
			case ISyncManager.SYNCER_WEIBO:
				ISyncerExcutor weibo = new WeiboSyncerExcutor(SyncManagerImp.this);
			    weibo.sync();
				
				break;
			case ISyncManager.SYNCER_QZONE:
				ISyncerExcutor qzone = new QzoneSyncerExcutor(SyncManagerImp.this);
			    qzone.sync();
				break;			
			// An unknown id is still removed from the queue, with no share.
			default:
				break;
			}
		}else{
			// Clearing happens only on a call that finds the queue empty, not right after the last
			// target runs.
			clear();
		}
		
	}
	
	@Override
	public Activity getBindActivity() {
		return mActivity;
	}

	/**
	 * Resets the content and the Activity but not the queue, which is already empty whenever this
	 * runs.
	 */
	private void clear(){
		mActivity = null;
		mContentBitmap = null;
		mContentImgaePath = null;
		mContentText = null;
		mContentTitle = null;
	}



}
