/*
 * A mutable holder for the outcome of one crawl: page text, HTTP status code and a separate
 * status, cost, fetch and parse times, url, response headers, cookies and links. Setters store the
 * given references as they are and check nothing.
 */
package app.crawl;

import java.util.List;
import java.util.Map;

public class CrawlResult {
	/**
	 * RuleEngine.run puts here a JSON object that maps each rule name to the value found for it.
	 */
	private String content;
	private long costTime;
	/**
	 * The primitive fields stay 0 until set, so a 0 can't tell an unset value from a set one.
	 */
	private int statusCode;
	private int status;
	private long fetchTime;
	private long parseTime;
	private String url;
	private Map<String, List<String>> headers;
	private List<String> cookies;
	private List<String> links;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getParseTime() {
		return parseTime;
	}

	public void setParseTime(long parseTime) {
		this.parseTime = parseTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public List<String> getCookies() {
		return cookies;
	}

	public void setCookies(List<String> cookies) {
		this.cookies = cookies;
	}

	public List<String> getLinks() {
		return links;
	}

	public void setLinks(List<String> links) {
		this.links = links;
	}
}
