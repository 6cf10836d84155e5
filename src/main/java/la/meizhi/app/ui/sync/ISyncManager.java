/*
 * Contract for a holder of shareable content (title, text, bitmap, image path), a list of target
 * ids and a bound Activity, whose sync call pushes that content to the chosen targets.
 */
package la.meizhi.app.ui.sync;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ISyncManager {
	/**
	 * Target ids passed to addSyncer and removeSyncer; the icon classes return the same values
	 * from getId.
	 */
	public static final int SYNCER_WEIBO = 1;
	public static final int SYNCER_QZONE = 2;
	public String getContentTitle();
	public String getContentText();
	public Bitmap getContentBitmap();
	public String getContentImagePath();
	public void setContentTitle(String title);
	public void setContentText(String text);
	public void setContentBitmap(Bitmap bitmap);
	public void setContentImagePath(String imagePath);
	public void addSyncer(int syncerId);
	public void removeSyncer(int syncerId);
	public Activity getBindActivity();
	public void bindActivity(Activity activity);
	public void unBindActivity();
	public void sync();
}
