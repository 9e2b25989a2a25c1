/*
 * Reads, adds, deletes and marks rows of Crawler_CrawlDataDeployTable through the current thread's
 * session.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_CrawlDataDeployTable;

import java.util.List;

/**
 * The failed deploys, kept for retry.
 */
public class DeployTableService {
	/**
	 * A null filter matches every row; from and to page through them in id order, and a to of 0
	 * returns them all.
	 */
	public List<Crawler_CrawlDataDeployTable> fetchDeployTables(int from, int to) {
		return SessionHelper.get().find(Crawler_CrawlDataDeployTable.class, null, from, to);
	}

	public void removeDeployTable(Crawler_CrawlDataDeployTable table) {
		SessionHelper.get().getPersistenceManager().deletePersistent(table);
	}

	/**
	 * Deployed is state 1 and failed is -1; both methods only set the field on the loaded row.
	 */
	public void markDeployed(Crawler_CrawlDataDeployTable table) {
		table.setState(1);
	}

	public void markFailed(Crawler_CrawlDataDeployTable table) {
		table.setState(-1);
	}

	/**
	 * Persists a new row on every call; no existing row for the same crawl data is looked up
	 * first.
	 */
	public void addDeployTable(Long crawlDataId, Long siteId, Long crawlDataLogId, String when, Long rulesVerId) {
		SessionHelper.get().getPersistenceManager().makePersistent(new Crawler_CrawlDataDeployTable(crawlDataId, siteId, crawlDataLogId, when, rulesVerId));
	}
}
