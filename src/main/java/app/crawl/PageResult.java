/*
 * Holds what PageFetcher read from one response: body text, header map, Set-Cookie values and
 * absolute links. The constructor keeps the given references as they are, and there are no
 * setters.
 */
package app.crawl;

import java.util.List;
import java.util.Map;

public class PageResult {
	private String content;
	private Map<String, List<String>> headers;
	private List<String> cookies;
	private List<String> links;

	public PageResult(String content, Map<String, List<String>> headers, List<String> cookies, List<String> links) {
		this.content = content;
		this.headers = headers;
		this.cookies = cookies;
		this.links = links;
	}

	public String getContent() {
		return content;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public List<String> getCookies() {
		return cookies;
	}

	public List<String> getLinks() {
		return links;
	}
}
