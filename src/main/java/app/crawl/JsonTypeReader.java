/*
 * parse only delegates to fromJson, which takes the target type from the runtime class's direct
 * generic superclass.
 */
package app.crawl;

public abstract class JsonTypeReader<T> extends JsonType<T> {
	public T parse(String json) {
		return fromJson(json);
	}
}
