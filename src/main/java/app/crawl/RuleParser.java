package app.crawl;

import com.soso.crawler.bean.CrawlRule;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class RuleParser {
	// sets each rule's value to the text that its selector finds in the page
	public static void parseRules(List<CrawlRule> rules, List<List<CrawlRule>> out, CrawlRules crawlRules, PageResult page, String url) {
		Document document = Jsoup.parse(page.getContent(), url);
		for (CrawlRule rule : rules) {
			if (rule.getExpression() != null && !rule.getExpression().isBlank()) {
				rule.setValue(document.select(rule.getExpression()).text());
			}
		}
		out.add(rules);
	}
}
