/*
 * Holds the page url that RuleEngine fetches and the groups of rules it evaluates against that one
 * page; there are no setters.
 */
package app.crawl;

import com.soso.crawler.bean.CrawlRule;

import java.util.List;

public class CrawlRules {
	private String url;
	private List<List<CrawlRule>> dataLists;

	public String getUrl() {
		return url;
	}

	public List<List<CrawlRule>> getDataLists() {
		return dataLists;
	}
}
