/*
 * Declares what deploy code works through: the deploy table and crawl data DAOs, the retry table
 * service, the url deployer, the state, log and cache stores, statistics, and a cancellation flag.
 */
package app.crawl;

public interface DeployContext {
	public DeployTableDao getDeployTableDao();

	public CrawlDataDao getCrawlDataDao();

	public boolean isCancelled();

	public DeployStateStore getTaskStateStore();

	public DeployTableService getDeployTableService();

	public UrlDeployer getUrlDeployer();

	public Statistics getTaskRecorder();

	public LogStore getLogStore();

	public CacheStore getCache();
}
