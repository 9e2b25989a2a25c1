/*
 * Holds one shared Gson with HTML escaping off, so characters such as < and & stay literal in the
 * output.
 */
package app.crawl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public static String toJson(Object value) {
		return gson.toJson(value);
	}
}
