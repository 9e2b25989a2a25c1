/*
 * Stand-in for the crawling engine, which this project does not hold: it crawls nothing and
 * writes the request it got (task id, name, url) to the log.
 */
package app.crawl;

import java.util.List;

public class Crawler {
	private LogStore logStore;

	public Crawler(LogStore logStore) {
		this.logStore = logStore;
	}

	public void crawl(Long taskId, Long userId, String crawlScope, String crawlUrl, boolean recurrence, String format, String specifyReferer,
			Integer threads, TaskCallback callback, Long business, Integer crawlNumber, Integer times, int seqType, String crawlerType,
			String taskName, int dataType, String cacheDelCron, List<String> dataRules, boolean previewMode, String extracCode,
			Integer timeoutSecs, int depth, List<String> headerList, String source) {
		logStore.append("crawl request: task " + taskId + " " + taskName + " " + crawlUrl);
	}
}
