/*
 * Tests CrawlServiceImpl against a local HttpServer. The server answers /page with PAGE and a
 * Set-Cookie header, answers every other path with 404, and stores the last request's method and
 * headers. titleAndPrice builds rule JSON with three selector rules, the third marked skip.
 * Failures show up either as null results or as lines checked through TestSupport.log().
 */
package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

class CrawlServiceTest {
	private static final String PAGE = "<html><body><h1>Phone</h1><span class=\"price\">99</span><a href=\"/next.html\">next</a></body></html>";
	private static HttpServer server;
	private static Headers lastHeaders;
	private static String lastMethod;
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own service built
	 * on the context held by AppContextHolder.
	 */
	private final CrawlServiceImpl service = new CrawlServiceImpl(AppContextHolder.current().getAppContext());

	@BeforeAll
	static void start() throws Exception {
		// lastHeaders and lastMethod are overwritten by every request, so an assertion on them
		// must come right after the request it checks.
		server = TestSupport.server(exchange -> {
			lastHeaders = exchange.getRequestHeaders();
			lastMethod = exchange.getRequestMethod();
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().equals("/page");
			exchange.getResponseHeaders().add("Set-Cookie", "s=1");
			// A length of -1 tells HttpServer there is no body, so the 404 sends headers only.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private String rules(String dataLists) {
		// dataLists is either empty or starts with a comma; rules("") gives JSON with only the
		// url, which crawlWithRules rejects with the rules error.
		return "{\"url\":\"" + TestSupport.url(server, "/page") + "\"" + dataLists + "}";
	}

	private String titleAndPrice() {
		return rules(",\"dataLists\":[[{\"name\":\"title\",\"ruleType\":\"2\",\"expression\":\"h1\"},{\"name\":\"price\",\"ruleType\":\"2\",\"expression\":\".price\"},"
				+ "{\"name\":\"hidden\",\"ruleType\":\"2\",\"expression\":\"h1\",\"skip\":true}]]");
	}

	@Test
	void pingUrlSendsTheRequestAndGivesTheStatus() {
		PageRequest request = new JsonType<PageRequest>() {
		}.fromJson("{\"userAgent\":\"test-agent\",\"method\":\"DELETE\",\"headers\":{\"X-Test\":\"yes\"},\"cookies\":[\"a=1\",\"b=2\"]}");
		CrawlResult result = service.pingUrl(TestSupport.url(server, "/page"), request);
		assertEquals(200, result.getStatusCode());
		assertTrue(result.getCostTime() >= 0);
		assertEquals("DELETE", lastMethod);
		assertEquals("a=1; b=2", lastHeaders.getFirst("Cookie"));
		assertEquals("test-agent", lastHeaders.getFirst("User-Agent"));
		assertEquals("yes", lastHeaders.getFirst("X-Test"));
		assertEquals(404, service.pingUrl(TestSupport.url(server, "/missing"), null).getStatusCode());
		// An empty url gives a null result instead of a status code.
		assertNull(service.pingUrl("", null));
	}

	@Test
	void fetchPageGivesTheDataOfTheRules() {
		CrawlResult result = service.fetchPage(titleAndPrice(), TestSupport.url(server, "/page"));
		// fetchPage output starts with a "-----" line, then has one "Data:[name>value]\r\n" line
		// per rule; the skip rule "hidden" is left out here, although crawlWithRules includes it.
		assertTrue(result.getContent().startsWith("-----"));
		assertTrue(result.getContent().contains("Data:[title>Phone]\r\nData:[price>99]\r\n-----"));
		assertTrue(result.getCookies().contains("s=1"));
		assertFalse(result.getHeaders().isEmpty());
		// A 404, a refused connection on port 1, an empty url and empty rules each give null.
		assertNull(service.fetchPage(titleAndPrice(), TestSupport.url(server, "/missing")));
		assertNull(service.fetchPage(titleAndPrice(), "http://127.0.0.1:1/page"));
		assertNull(service.fetchPage(titleAndPrice(), ""));
		assertNull(service.fetchPage("", TestSupport.url(server, "/page")));
	}

	@Test
	void fetchPageContentGivesBodyAndAbsoluteLinks() {
		CrawlResult result = service.fetchPageContent(titleAndPrice(), TestSupport.url(server, "/page"));
		// fetchPageContent returns the raw body, with links resolved against the page url, so
		// "/next.html" becomes an absolute url on the test server.
		assertEquals(PAGE, result.getContent());
		assertEquals(TestSupport.url(server, "/next.html"), result.getLinks().get(0));
		assertTrue(result.getCookies().contains("s=1"));
	}

	@Test
	void crawlWithRulesGivesTheValuesOrLogsTheFailure() throws Exception {
		CrawlResult result = service.crawlWithRules(501L, titleAndPrice(), "shop", null);
		// crawlWithRules returns a JSON object of name to value, with the skip rule included.
		assertEquals("{\"title\":\"Phone\",\"price\":\"99\",\"hidden\":\"Phone\"}", result.getContent());
		// Log lines read task id, LOGS, task name, DATA_CRAWL, status and message; a null name is
		// printed as "null".
		assertTrue(TestSupport.log().contains("501 LOGS shop DATA_CRAWL SUCCESS finished."));

		assertNull(service.crawlWithRules(502L, titleAndPrice(), null, "").getContent());
		assertTrue(TestSupport.log().contains("502 LOGS null DATA_CRAWL FAILURE " + Messages.get("crawlDataApi.crawl.url.error")));
		assertNull(service.crawlWithRules(503L, "", "shop", null).getContent());
		assertTrue(TestSupport.log().contains("503 LOGS shop DATA_CRAWL FAILURE " + Messages.get("crawlDataApi.crawl.form.error")));
		assertNull(service.crawlWithRules(504L, rules(""), "shop", null).getContent());
		assertTrue(TestSupport.log().contains("504 LOGS shop DATA_CRAWL FAILURE " + Messages.get("crawlDataApi.crawl.rules.error")));
	}

	@Test
	void savedTaskIsFoundAfterARestart() {
		service.saveCrawlTask(new JsonType<CrawlTask>() {
		}.fromJson("{\"taskId\":601,\"taskName\":\"saved\",\"crawlUrl\":\"http://127.0.0.1:1/\"}"));
		// Closing the session before the lookup means find cannot rely on the session that saved
		// the task.
		SessionHelper.close();
		CrawlTask task = TestSupport.context().getTaskStore().find(601L);
		assertEquals("saved", task.getTaskName());
		assertEquals("http://127.0.0.1:1/", task.getCrawlUrl());
	}

	@Test
	void executeCrawlHandsTheTaskToTheCrawler() throws Exception {
		service.executeCrawl(new JsonType<CrawlTask>() {
		}.fromJson("{\"taskId\":701,\"taskName\":\"run\",\"crawlUrl\":\"http://127.0.0.1:1/run\"}"));
		assertTrue(TestSupport.log().contains("crawl request: task 701 run http://127.0.0.1:1/run"));
		service.executeCrawl(new JsonType<CrawlTask>() {
		}.fromJson("{\"taskId\":702,\"taskName\":\"no url\"}"));
		// A task without crawlUrl logs the url error under its id instead of a crawl request.
		assertTrue(TestSupport.log().contains("702 LOGS " + Messages.get("crawlDataApi.crawl.url.error")));
	}

	@Test
	void logMessageAppendsToTheLogFile() throws Exception {
		service.logMessage("a message of the test");
		assertTrue(TestSupport.log().contains("a message of the test"));
	}
}
