/*
 * Contract for deploying crawl data: deploying and redeploying everything given a last page, a
 * test deploy of one item to one target, a deploy to a site's schedule, and deploying one item to
 * given targets with an optional retry row.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_CrawlDataDeployTable;

import java.util.List;

public interface Deployer {
	public void deployAll(int lastPage, Long capturingId, String capturingCode, String moduleId);

	public void redeployAll(int lastPage);

	public String testDeploy(Long crawlDataId, Long deployId);

	public String deployToSchedule(Long siteId, Long crawlDataId);

	public void deployData(Long crawlDataId, String logKey, List<DeployTarget> deployTargets,
			Long crawlDataLogId, Crawler_CrawlDataDeployTable deployTable);
}
