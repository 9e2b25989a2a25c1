/*
 * Gives each cleaner subclass the process-wide context from AppContextHolder, cast to CrawlContext
 * when the instance is built.
 */
package app.crawl;

public abstract class AbstractCleaner {
	protected CrawlContext schedulerContext = (CrawlContext) AppContextHolder.current().getAppContext();
}
