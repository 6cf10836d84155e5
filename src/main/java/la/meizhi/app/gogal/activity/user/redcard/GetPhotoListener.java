/*
 * A callback for receiving a single picture string or a list of them.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import java.util.List;

public interface GetPhotoListener {
	public void onGetImage(String pic);
	public void onGetImages(List<String> pics);
}
