package app.crawl;

import java.lang.reflect.ParameterizedType;

/**
 * Reads JSON into the type given by an anonymous subclass, such as new JsonType&lt;CrawlRules&gt;() {}.
 */
public abstract class JsonType<T> {
	public T fromJson(String json) {
		ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
		return JsonUtil.gson.fromJson(json, type.getActualTypeArguments()[0]);
	}
}
