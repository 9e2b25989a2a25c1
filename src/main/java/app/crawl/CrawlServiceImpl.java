/*
 * Provides crawl operations backed by an AppContext: saving tasks, starting a crawler with a
 * task's settings, running JSON rule sets through a rule engine, probing a URL's HTTP status, and
 * fetching a page either for rule-extracted data or for its raw content. Each method that returns
 * a CrawlResult first checks its string inputs, then times its work with System.currentTimeMillis
 * and stores the elapsed milliseconds as the cost time. JSON rules are decoded into CrawlRules
 * before use. When input checks fail, crawlWithRules returns an empty result, while pingUrl,
 * fetchPage and fetchPageContent return null.
 */
package app.crawl;

import com.soso.crawler.bean.CrawlRule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用爬取服务.
 */
public final class CrawlServiceImpl implements CrawlService {

	/**
	 * Every method reaches its collaborators through this context: stores, log service, crawler
	 * factory, rule engine, page fetcher, proxy and statistics.
	 */
	private AppContext appContext;

	public CrawlServiceImpl(AppContext context) {
		this.appContext = context;
	}

	@Override
	public void logMessage(String logs) {
		appContext.getLogStore().append(logs);
	}

	@Override
	public void saveCrawlTask(CrawlTask crawlTask) {
		// State is forced to 0 whatever the caller set, and the session is flushed both before and
		// after the save.
		crawlTask.setState(0);
		SessionHelper.get().flush();
		appContext.getTaskStore().save(crawlTask);
		SessionHelper.get().flush();
		AppLog.info(Messages.get("crawlDataApi.crawl"));
	}

	@Override
	public void executeCrawl(CrawlTask crawlTask) {
		String taskName = crawlTask.getTaskName();
		String crawlerType = crawlTask.getCrawlerType();
		Long userId = crawlTask.getUserId();
		String crawlScope = crawlTask.getCrawlScope();
		String crawlUrl = crawlTask.getCrawlUrl();
		String specifyReferer = crawlTask.getSpecifyReferer();
		Integer threads = crawlTask.getThreads();
		Long taskId = crawlTask.getTaskId();

		boolean recurrence = crawlTask.isRecurrence();
		Long business = crawlTask.getBusiness();
		Integer crawlNumber = crawlTask.getCrawlNumber();
		Integer times = crawlTask.getTimes();
		int seqType = crawlTask.getSeqType();
		int dataType = crawlTask.getDataType();

		String cacheDelCron = crawlTask.getCacheDelCron();
		List<String> dataRules = crawlTask.getDataRules();
		boolean previewMode = crawlTask.isPreviewMode();
		String extracCode = crawlTask.getExtracCode();
		// A crawl starts only for a non-null, non-empty crawlUrl; otherwise an error line is
		// written to the task's log under LOGS and nothing is crawled.
		if (crawlUrl != null && !"".equals(crawlUrl)) {
			appContext.getCrawlerFactory().getCrawler().crawl(taskId, userId, crawlScope, crawlUrl, recurrence, crawlTask.getFormat(), specifyReferer, threads, null, business, crawlNumber, times, seqType,
					crawlerType, taskName, dataType, cacheDelCron, dataRules, previewMode, extracCode, crawlTask.getTimeoutSecs(), 0, crawlTask.getHeaderList(), crawlTask.getSource());
			AppLog.info(Messages.get("crawlDataApi.crawl"));
		} else {
			String logs = appContext.getLogService().lookupMessage("crawlDataApi.crawl.url.error");
			appContext.getLogService().writeLog(taskId, LogType.LOGS.name(), logs);
			AppLog.error(Messages.get("crawlDataApi.crawl.url.error"));
		}
	}

	@Override
	public CrawlResult crawlWithRules(Long taskId, String crawlRules, String taskName, String crawlFormName) {
		CrawlResult result = new CrawlResult();
		// This fails only when both taskName and crawlFormName are empty, so either one is enough
		// to continue; each early return writes a FAILURE task log and hands back a fresh,
		// unfilled CrawlResult.
		if ((taskName == null || "".equals(taskName)) && (crawlFormName == null || "".equals(crawlFormName))) {
			AppLog.error(Messages.get("crawlDataApi.crawl.url.error"));
			appContext.getLogService().writeTaskLog(taskId, LogType.LOGS.name(), taskName, TaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.get("crawlDataApi.crawl.url.error"));
			return result;
		} else if (crawlRules == null || "".equals(crawlRules)) {
			AppLog.error(Messages.get("crawlDataApi.crawl.form.error"));
			appContext.getLogService().writeTaskLog(taskId, LogType.LOGS.name(), taskName, TaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.get("crawlDataApi.crawl.form.error"));
			return result;
		}
		// The empty anonymous subclass keeps the CrawlRules type argument available to fromJson.
		CrawlRules rules = new JsonType<CrawlRules>() {
		}.fromJson(crawlRules);
		// A rule set with no data lists is rejected before the engine runs.
		if (rules.getDataLists() == null || rules.getDataLists().isEmpty()) {
			AppLog.error(Messages.get("crawlDataApi.crawl.rules.error"));
			appContext.getLogService().writeTaskLog(taskId, LogType.LOGS.name(), taskName, TaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.get("crawlDataApi.crawl.rules.error"));
			return result;
		}
		Long start = System.currentTimeMillis();
		try {
			// The engine fills result in place, and the SUCCESS log is written only if run returns
			// normally.
			appContext.getRuleEngine().run(rules, taskName, crawlFormName, result);
			appContext.getLogService().writeTaskLog(taskId, LogType.LOGS.name(), taskName, TaskType.DATA_CRAWL, TaskStatus.SUCCESS, "finished.");
		} catch (Exception e) {
			ErrorReporter.report(e);
			String errContent = e.toString();
			// On failure the content becomes the localized message, then CRLF, then the
			// exception's toString, while the task log gets only the toString.
			String error = Messages.get("crawl.url.exception", taskName);
			error += "\r\n" + errContent;
			result.setContent(error);
			appContext.getLogService().writeTaskLog(taskId, LogType.LOGS.name(), taskName, TaskType.DATA_CRAWL, TaskStatus.FAILURE, errContent);
		} finally {
			// start is reused to hold the elapsed time, e.g. begun at 1000 and ended at 1250 gives
			// 250; cost time is set on both the success and the failure path.
			start = System.currentTimeMillis() - start;
		}
		result.setCostTime(start);
		return result;
	}

	@Override
	public CrawlResult pingUrl(String url, PageRequest config) {
		AppLog.info("ping url.");
		if (url == null || "".equals(url)) {
			AppLog.error(Messages.get("crawlDataApi.crawl.url.error"));
			return null;
		}
		Long start = System.currentTimeMillis();

		String userAgent = null;
		// The 6000 ms default is used for both connect and read timeouts; config timeoutSecs is in
		// seconds, so 10 becomes 10000 ms, and a null config keeps GET with no headers, cookies or
		// user agent.
		Integer timeout = 6000;
		String method = "GET";
		Map<String, String> headers = null;

		List<String> cookies = null;
		if (config != null) {
			userAgent = config.getUserAgent();
			timeout = config.getTimeoutSecs() != null ? config.getTimeoutSecs() * 1000 : timeout;
			method = config.getMethod() != null ? config.getMethod() : method;
			headers = config.getHeaders();
			cookies = config.getCookies();
		}
		int statusCode = 0;
		HttpURLConnection connection = null;
		CrawlResult result = new CrawlResult();
		try {
			connection = (HttpURLConnection) new URL(url).openConnection(appContext.getProxy());
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);
			// Caller headers are applied after this, so a header of the same name replaces it, and
			// a non-empty configured User-Agent is set last and wins over any header value.
			connection.setRequestProperty("Connection", "close");
			if (headers != null && !headers.isEmpty()) {
				for (String key : headers.keySet()) {
					connection.setRequestProperty(key, headers.get(key));
				}
			}
			String cookieString = CookieUtil.format(cookies);
			HttpUtil.applyCookies(connection, cookieString);
			if (userAgent != null && !"".equals(userAgent)) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			// The status code is stored as text, e.g. "200"; on an exception the content is the
			// exception message and the status code stays 0.
			statusCode = connection.getResponseCode();
			result.setContent(String.valueOf(statusCode));
		} catch (Exception e) {
			ErrorReporter.report(e);
			result.setContent(e.getMessage());
		} finally {
			// The connection is released whether or not the request succeeded.
			if (connection != null) {
				connection.disconnect();
			}
			start = System.currentTimeMillis() - start;
		}
		result.setStatusCode(statusCode);
		result.setCostTime(start);
		return result;
	}

	@Override
	public CrawlResult fetchPage(String rulesParameter, String url) {
		if (url == null || "".equals(url)) {
			AppLog.error(Messages.get("crawlDataApi.crawl.url.error"));
			return null;
		} else if (rulesParameter == null || "".equals(rulesParameter)) {
			AppLog.error(Messages.get("crawlDataApi.crawl.form.error"));
			return null;
		}
		CrawlRules rules = new JsonType<CrawlRules>() {
		}.fromJson(rulesParameter);

		Long start = System.currentTimeMillis();
		CrawlResult result = new CrawlResult();
		result.setStatus(1);
		// 页面请求
		PageResult response = null;
		Long time = System.currentTimeMillis();
		try {
			// FileNotFoundException is caught before its parent IOException, so it is reported
			// without a statistics record, while other IO failures count an FURLF error and only
			// warn; both return null.
			response = appContext.getPageFetcher().fetch(rules, url, false, null, null);
		} catch (FileNotFoundException e) {
			ErrorReporter.report(Messages.get("crawl.url.exception", url), e);
			return null;
		} catch (IOException e) {
			appContext.getStatistics().record(1, ErrorCode.FURLF.name());
			ErrorReporter.warn(Messages.get("crawl.url.exception", url), e);
			return null;
		}
		// Fetch time and parse time are measured separately by reusing time.
		result.setFetchTime(System.currentTimeMillis() - time);
		try {
			List<List<CrawlRule>> dataRules = new ArrayList<List<CrawlRule>>();
			time = System.currentTimeMillis();
			// Only the first data list is parsed, and only the first group of resulting rules is
			// printed.
			RuleParser.parseRules(rules.getDataLists().get(0), dataRules, rules, response, url);
			result.setParseTime(System.currentTimeMillis() - time);
			String content = "";
			if (dataRules != null && !dataRules.isEmpty()) {
				for (CrawlRule item : dataRules.get(0)) {
					// Keeps non-skipped rules of type "2" other than the three SYS_VAR paging
					// names; e.g. a rule title with value Foo adds "Data:[title>Foo]". The top
					// separator precedes the first kept entry, and the closing one is added
					// whenever dataRules is non-empty, even if nothing was kept.
					if ("2".equals(item.getRuleType()) && !"SYS_VAR_NEXTLINKEXPRESS".equals(item.getName()) && !"SYS_VAR_NEXTPAGEMAXTIMES".equals(item.getName()) && !"SYS_VAR_NEXTLINKMATCHRULES".equals(item.getName())
							&& !item.isSkip()) {
						if ("".equals(content)) {
							content += "----------------------------------------------------------------------\r\n\r\n";
						}
						content += "Data:[" + item.getName() + ">" + item.getValue() + "]\r\n";
					}
				}
				content += "----------------------------------------------------------------------\r\n";
			}
			result.setContent(content);
			// The URL is taken from the decoded rules, not from the url argument.
			result.setUrl(rules.getUrl());
			result.setHeaders(response.getHeaders());
			result.setCookies(response.getCookies());
		} catch (Exception e) {
			ErrorReporter.report(e);
			String errContent = e.getMessage();
			result.setContent(errContent);
		} finally {
			start = System.currentTimeMillis() - start;
		}
		result.setCostTime(start);
		return result;
	}

	@Override
	public CrawlResult fetchPageContent(String rulesParameter, String url) {
		if (url == null || "".equals(url)) {
			AppLog.error(Messages.get("crawlDataApi.crawl.url.error"));
			return null;
		} else if (rulesParameter == null || "".equals(rulesParameter)) {
			AppLog.error(Messages.get("crawlDataApi.crawl.form.error"));
			return null;
		}
		CrawlRules rules = new JsonType<CrawlRules>() {
		}.fromJson(rulesParameter);

		Long start = System.currentTimeMillis();
		CrawlResult result = new CrawlResult();

		PageResult response;
		try {
			// Unlike fetchPage, an IO failure here still returns a result, with the exception
			// message as content and the cost time set.
			response = appContext.getPageFetcher().fetch(rules, url, false, null, null);
			result.setContent(response.getContent());
			result.setHeaders(response.getHeaders());
			result.setCookies(response.getCookies());
			result.setLinks(response.getLinks());
		} catch (IOException e) {
			ErrorReporter.report(Messages.get("crawl.url.exception", url), e);
			result.setContent(e.getMessage());
		} finally {
			start = System.currentTimeMillis() - start;
		}
		result.setCostTime(start);
		return result;
	}

	@Override
	public String getName() {
		// The name is fixed; getTaskId and getNote both return null.
		return "Self";
	}

	@Override
	public String getTaskId() {
		return null;
	}

	@Override
	public String getNote() {
		return null;
	}
}
