/*
 * Callback that receives either one image path or a list of image paths.
 */
package la.meizhi.app.gogal.activity.product;

import java.util.List;

public interface GetImageListener {
	void onGetImage(String path);
	void onGetImages(List<String>paths);
}
