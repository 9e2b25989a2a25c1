/*
 * Forwards a url and its site, end time and record id to UrlImporter.addUrl, passing null as the
 * third argument, and returns addUrl's boolean.
 */
package app.crawl;

public class UrlDeployer {
	private UrlImporter importer;

	public UrlDeployer(UrlImporter importer) {
		this.importer = importer;
	}

	public boolean deployUrl(String url, Long siteId, Long crawlDataLogId, Long crawlDataId, Long endTime) {
		return importer.addUrl(url, siteId, null, endTime, crawlDataId);
	}
}
