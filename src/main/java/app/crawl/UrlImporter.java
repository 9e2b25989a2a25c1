/*
 * Adds a url to a site's url table unless it is blank or already present, then refreshes that
 * site's url cache.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_UrlTable;

public class UrlImporter {
	private CacheManager cacheManager;

	public UrlImporter(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	// false for a blank url or one the site already has
	public boolean addUrl(String url, Long siteId, Long startTime, Long endTime, Long crawlDataId) {
		if (url == null || url.trim().isEmpty()) {
			return false;
		}
		// The trimmed url is both checked and stored, so " a " and "a" count as the same url.
		url = url.trim();
		Session session = SessionHelper.get();
		// The url goes in as a query parameter, while siteId is written into the filter.
		if (!session.find(Crawler_UrlTable.class, "siteId == " + siteId + " && url == :url", 0, 0, url).isEmpty()) {
			return false;
		}
		session.getPersistenceManager().makePersistent(new Crawler_UrlTable(siteId, url, startTime, endTime, crawlDataId));
		// The cache is refreshed only after a row was actually added.
		cacheManager.getSiteUrlCache().cacheOrUpdate(siteId);
		return true;
	}
}
