/*
 * Declares the crawl service's operations: logging, saving and running crawl tasks, and fetching
 * or probing pages with rule JSON; the tests call them through CrawlServiceImpl.
 */
package app.crawl;

public interface CrawlService {
	public void logMessage(String logs);

	public void saveCrawlTask(CrawlTask crawlTask);

	public void executeCrawl(CrawlTask crawlTask);

	public CrawlResult crawlWithRules(Long taskId, String crawlRules, String taskName, String crawlFormName);

	public CrawlResult pingUrl(String url, PageRequest config);

	public CrawlResult fetchPage(String rulesParameter, String url);

	public CrawlResult fetchPageContent(String rulesParameter, String url);

	public String getName();

	public String getTaskId();

	public String getNote();
}
