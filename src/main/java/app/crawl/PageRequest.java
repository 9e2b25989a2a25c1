/*
 * Carries request options, user agent, timeout in seconds, method, headers and cookies, through
 * getters only; there are no setters, and the boxed timeout may be null.
 */
package app.crawl;

import java.util.List;
import java.util.Map;

public class PageRequest {
	private String userAgent;
	private Integer timeoutSecs;
	private String method;
	private Map<String, String> headers;
	private List<String> cookies;

	public String getUserAgent() {
		return userAgent;
	}

	public Integer getTimeoutSecs() {
		return timeoutSecs;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public List<String> getCookies() {
		return cookies;
	}
}
