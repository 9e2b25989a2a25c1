/*
 * Formats entries of the "messages" resource bundle, loaded once, with MessageFormat; an unknown
 * key throws MissingResourceException.
 */
package app.crawl;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("messages");

	public static String get(String key, Object... args) {
		return MessageFormat.format(bundle.getString(key), args);
	}
}
