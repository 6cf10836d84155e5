package la.meizhi.app.gogal.api;

import com.google.gson.JsonObject;

import la.meizhi.app.gogal.network.CmdParser;

/**
 * The older JSON entry: parse is CmdParser.fromJsonObject.
 */
public class JsonUtil {

	public static <T> T parse(JsonObject jo, Class<T> clazz) {
		return CmdParser.fromJsonObject(jo, clazz);
	}
}
