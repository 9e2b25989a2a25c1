/*
 * Keeps one application context for the whole process, built as a CrawlContext on the first
 * getAppContext call; the synchronized getter makes racing first calls share that one instance.
 */
package app.crawl;

public class AppContextHolder {
	private static final AppContextHolder current = new AppContextHolder();
	private AppContext appContext;

	public static AppContextHolder current() {
		return current;
	}

	public synchronized AppContext getAppContext() {
		if (appContext == null) {
			appContext = new CrawlContext();
		}
		return appContext;
	}
}
