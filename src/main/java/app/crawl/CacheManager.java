/*
 * Builds one SiteUrlCache from the crawl context at construction and returns that same instance on
 * every call.
 */
package app.crawl;

public class CacheManager {
	private SiteUrlCache siteUrlCache;

	public CacheManager(CrawlContext context) {
		siteUrlCache = new SiteUrlCache(context);
	}

	public SiteUrlCache getSiteUrlCache() {
		return siteUrlCache;
	}
}
