/*
 * Declares url import for a site: building its API urls, and importing a delimited list, lines or
 * a numbered range, each returning an Integer count.
 */
package app.crawl;

public interface UrlImportSource {
	public String buildApiUrls(Long siteId);

	public Integer importUrls(Long siteId, String urls, Long startTime, Long endTime);

	public Integer importLines(Long siteId, String lines);

	public Integer importRange(Long siteId, String url, Integer start, Integer end);
}
