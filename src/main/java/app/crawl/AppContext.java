/*
 * Declares how crawl code reaches the shared services: log and task stores, crawler factory, rule
 * engine, proxy, page fetcher, statistics and configuration.
 */
package app.crawl;

import java.net.Proxy;

public interface AppContext {
	public LogStore getLogStore();

	public TaskStore getTaskStore();

	public CrawlerFactory getCrawlerFactory();

	public LogStore getLogService();

	public RuleEngine getRuleEngine();

	public Proxy getProxy();

	public PageFetcher getPageFetcher();

	public Statistics getStatistics();

	public PropertyReader getConfig();
}
