/*
 * Stand-in for the crawling engine, which this project does not hold: it hands out the Crawler stand-in.
 */
package app.crawl;

public class CrawlerFactory {
	private Crawler crawler;

	public CrawlerFactory(LogStore logStore) {
		crawler = new Crawler(logStore);
	}

	public Crawler getCrawler() {
		return crawler;
	}
}
