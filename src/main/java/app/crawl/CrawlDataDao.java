/*
 * Reads crawl data rows through the current thread's session and sets their deploy log.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_CrawlDataTable;

import java.util.List;

public class CrawlDataDao {
	/**
	 * The site id is written into the filter as a number; from and to go to Session.find, where a
	 * to of 0 returns every match in id order.
	 */
	public List<Crawler_CrawlDataTable> fetchCrawlDataPage(Long siteId, int from, int to) {
		return SessionHelper.get().find(Crawler_CrawlDataTable.class, "siteId == " + siteId, from, to);
	}

	public Crawler_CrawlDataTable getCrawlData(Long id) {
		return SessionHelper.get().findById(Crawler_CrawlDataTable.class, id);
	}

	/**
	 * Only sets the field on the given object; this method writes nothing to the store itself.
	 */
	public void updateDeployLog(Crawler_CrawlDataTable data, String deployLog) {
		data.setDeployLog(deployLog);
	}
}
