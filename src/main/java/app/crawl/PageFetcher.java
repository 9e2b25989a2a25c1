/*
 * Performs one HTTP request through the context's proxy and returns the body as UTF-8 text, the
 * response headers, the Set-Cookie values and every link in the page as an absolute url.
 */
package app.crawl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

public class PageFetcher {
	private AppContext context;

	public PageFetcher(AppContext context) {
		this.context = context;
	}

	// a missing page throws FileNotFoundException
	public PageResult fetch(CrawlRules rules, String url, boolean useCaches, Map<String, String> headers, List<String> cookies) throws IOException {
		// The proxy is read from the context on each call; openConnection rejects a null proxy
		// with IllegalArgumentException.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(context.getProxy());
		connection.setUseCaches(useCaches);
		if (headers != null) {
			// Extra headers are set as given, replacing any earlier value under the same name.
			headers.forEach(connection::setRequestProperty);
		}
		// A null or empty cookie list formats to "", which HttpUtil skips.
		HttpUtil.applyCookies(connection, CookieUtil.format(cookies));
		try (InputStream in = connection.getInputStream()) {
			// The body is always decoded as UTF-8, whatever charset the response declares.
			String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Jsoup resolves each href against the requested url, so relative links come back as
			// absolute urls.
			List<String> links = Jsoup.parse(content, url).select("a[href]").eachAttr("abs:href");
			Map<String, List<String>> pageHeaders = connection.getHeaderFields();
			List<String> pageCookies = new ArrayList<String>();
			// Header names compare case-insensitively; the status line's null key never matches
			// and is skipped.
			pageHeaders.forEach((name, values) -> {
				if ("Set-Cookie".equalsIgnoreCase(name)) {
					pageCookies.addAll(values);
				}
			});
			return new PageResult(content, pageHeaders, pageCookies, links);
		} finally {
			// Runs whether reading succeeds or throws, so the connection is always released.
			connection.disconnect();
		}
	}
}
