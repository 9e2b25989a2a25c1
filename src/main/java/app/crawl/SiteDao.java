/*
 * Looks up one site row by id through the current thread's session, or null if none matches.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_SiteTable;

public class SiteDao {
	public Crawler_SiteTable findById(Long id) {
		return SessionHelper.get().findById(Crawler_SiteTable.class, id);
	}
}
