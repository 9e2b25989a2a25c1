package app.crawl;

import com.google.gson.Gson;

public class JsonUtil {
	static final Gson gson = new Gson();

	public static String toJson(Object value) {
		return gson.toJson(value);
	}
}
