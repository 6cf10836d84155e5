/*
 * Holds only a url string, filled by Gson from the JSON key url.
 */
package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

public class ActivityEntity {
	@SerializedName("url")
	public String url;
}
