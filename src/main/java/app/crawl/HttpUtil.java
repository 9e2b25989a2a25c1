/*
 * Sets the Cookie request header only for a non-null, non-empty string, so an empty cookie list
 * adds no header.
 */
package app.crawl;

import java.net.HttpURLConnection;

public class HttpUtil {
	public static void applyCookies(HttpURLConnection connection, String cookies) {
		if (cookies != null && !"".equals(cookies)) {
			connection.setRequestProperty("Cookie", cookies);
		}
	}
}
