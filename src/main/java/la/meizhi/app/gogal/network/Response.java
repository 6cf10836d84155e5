/*
 * Reply envelope holding a result code, a message, and a JSON data object.
 */
package la.meizhi.app.gogal.network;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Response {
	@SerializedName("code")
	int code;
	
	@SerializedName("msg")
	String msg;
	
	@SerializedName("data")
	JsonObject data;
}
