/*
 * Fetches the rules' page once, lets RuleParser fill each rule's value from its selector, and
 * writes a JSON object of rule names to values into the result's content.
 */
package app.crawl;

import com.soso.crawler.bean.CrawlRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RuleEngine {
	private PageFetcher fetcher;

	public RuleEngine(PageFetcher fetcher) {
		this.fetcher = fetcher;
	}

	// puts the values that the rules find on the rules' url into the result as JSON
	public void run(CrawlRules rules, String taskName, String formName, CrawlResult result) throws IOException {
		// Fetched with caches off and with no extra headers or cookies.
		PageResult page = fetcher.fetch(rules, rules.getUrl(), false, null, null);
		List<List<CrawlRule>> parsed = new ArrayList<List<CrawlRule>>();
		// Insertion order is kept; a repeated rule name overwrites its value but keeps its first
		// position, so rules a, b, a give a with the second a's value, then b.
		Map<String, String> values = new LinkedHashMap<String, String>();
		// A null data list throws NullPointerException, after the page has already been fetched.
		for (List<CrawlRule> list : rules.getDataLists()) {
			// RuleParser parses the page text again for each group and sets values on these same
			// rule objects, which the loop below reads back; a rule with a blank expression keeps
			// whatever value it had.
			RuleParser.parseRules(list, parsed, rules, page, rules.getUrl());
			for (CrawlRule rule : list) {
				values.put(rule.getName(), rule.getValue());
			}
		}
		result.setContent(JsonUtil.toJson(values));
	}
}
