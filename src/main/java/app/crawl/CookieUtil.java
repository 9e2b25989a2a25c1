/*
 * Joins cookies with "; " into one header value; a null list gives an empty string.
 */
package app.crawl;

import java.util.List;

public class CookieUtil {
	public static String format(List<String> cookies) {
		return cookies == null ? "" : String.join("; ", cookies);
	}
}
