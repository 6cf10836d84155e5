/*
 * Wraps Gson for request and response JSON. One shared Gson writes explicit nulls and converts
 * objects both to and from strings or JsonObjects. fromJson decodes HTML entities before parsing,
 * while parse works on raw bytes.
 */
package la.meizhi.app.gogal.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.lang3.StringEscapeUtils;

public class CmdParser {
	private final static String TAG = "CmdParser";
	/**
	 * serializeNulls keeps null fields as explicit nulls, so request JSON always lists every
	 * field.
	 */
	private final static Gson GSON = new GsonBuilder().serializeNulls().create();
	private final static JsonParser JP = new JsonParser();

	public static JsonObject jsonStringToJo(String json) {
		JsonElement je;

		je = JP.parse(json);
		if (je == null || je.isJsonNull()) {
			return null;
		} else {
			// A non-object element such as an array makes getAsJsonObject throw instead of
			// returning null.
			return je.getAsJsonObject();
		}
	}

	public static JsonElement jsonStringToJe(String json) {
		JsonElement je;

		je = JP.parse(json);

		return je;
	}

	public static String toJsonString(JsonObject jo) {
		return GSON.toJson(jo);
	}

	public static String toJsonString(Object object) {
		return GSON.toJson(object);
	}

	public static JsonObject toJsonObject(Object object) {
		// Uses a fresh Gson without serializeNulls, so null fields are dropped, unlike in
		// fromObject.
		return new JsonParser().parse(new Gson().toJson(object)).getAsJsonObject();
	}

	public static Object fromJson(String json, Class<?> clazz) {
		Object object;
		// Decodes HTML entities before parsing, for example &quot; becomes a double quote.
		json = StringEscapeUtils.unescapeHtml4(json);
		object = GSON.fromJson(json, clazz);
		return object;
	}

	public static Object parse(byte[] buffer, Class<?> clazz) {
		Object object;

		String json = new String(buffer);

		object = GSON.fromJson(json, clazz);
		return object;
	}

	public static <T> T fromJsonObject(JsonObject jo, Class<T> clazz) {
		T object;

		object = GSON.fromJson(jo, clazz);
		return object;
	}

	public static JsonObject fromObject(Object object) {
		return jsonStringToJo(GSON.toJson(object));
	}
}
