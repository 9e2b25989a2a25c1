/*
 * Tests DataDeployer against a local HttpServer. Successful posts are stored in posts as "path
 * body"; /fail always answers 500, and /toggle answers 500 while failing is set. Records and
 * targets are inserted with SQL under a site id per test. A record's deploy log reads
 * "targetId:state:time" entries joined by ';', where 1 is success and -1 is failure.
 */
package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

@Timeout(60)
class DeployTest {
	private static HttpServer server;
	/**
	 * Server threads write posts and the test thread reads failing, hence the CopyOnWriteArrayList
	 * and the volatile field.
	 */
	private static List<String> posts = new CopyOnWriteArrayList<String>();
	private static volatile boolean failing;
	/**
	 * The cast works because the held context implements DeployContext as well.
	 */
	private final DataDeployer deployer = new DataDeployer((DeployContext) AppContextHolder.current().getAppContext());

	@BeforeAll
	static void start() throws Exception {
		// /fail always answers 500, /toggle while failing is set; every other path takes the post
		server = TestSupport.server(exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean fail = path.equals("/fail") || path.equals("/toggle") && failing;
			byte[] answer = (fail ? "bad" : "got " + body).getBytes(StandardCharsets.UTF_8);
			if (!fail) {
				posts.add(path + " " + body);
			}
			exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static long data(long siteId, String name, String value) throws Exception {
		TestSupport.sql("insert into CRAWLER_CRAWLDATATABLE (SITEID, CRAWLURL, MD5DIGEST, DATA, FETCHTIMES, ORDERINDEX) values (" + siteId
				+ ", 'http://127.0.0.1:1/p', 'md5', '[{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}]', 2, 3)");
		return Long.parseLong(TestSupport.value("select max(ID) from CRAWLER_CRAWLDATATABLE"));
	}

	private static long target(long siteId, String type, String path, String status) throws Exception {
		TestSupport.sql("insert into CRAWLER_DEPLOYTABLE (SITEID, SITENAME, TYPE, NAMEKEY, URL, STATUS) values (" + siteId + ", 'site" + siteId + "', '" + type
				+ "', 'link', '" + TestSupport.url(server, path) + "', '" + status + "')");
		return Long.parseLong(TestSupport.value("select max(ID) from CRAWLER_DEPLOYTABLE"));
	}

	private static String deployLog(long id) throws Exception {
		return TestSupport.value("select DEPLOYLOG from CRAWLER_CRAWLDATATABLE where ID = " + id);
	}

	@Test
	void deployAllPostsEachRecordOnceToEachActiveTarget() throws Exception {
		long first = 0;
		for (int i = 0; i < 51; i++) {
			long id = data(1001, "title", "T" + i);
			first = first == 0 ? id : first;
		}
		long a = target(1001, "1", "/a", "ACTIVE");
		long b = target(1001, "1", "/b", "ACTIVE");
		target(1001, "1", "/c", "STOPPED");
		posts.clear();

		deployer.deployAll(0, 1001L, null, null);

		// 51 records times 2 ACTIVE targets gives 102 posts; the STOPPED target gets none.
		assertEquals(102, posts.size());
		assertTrue(posts.contains("/a title=T0&url=http%3A%2F%2F127.0.0.1%3A1%2Fp&dataDigest=md5&fetchTimes=2&orderIndex=3"));
		assertTrue(deployLog(first).matches(a + ":1:\\d+;" + b + ":1:\\d+"));
		deployer.deployAll(0, 1001L, null, null);
		// A second deployAll posts nothing, because every record has already been deployed.
		assertEquals(102, posts.size());
	}

	@Test
	void failedDeployIsKeptAndRetried() throws Exception {
		long id = data(1002, "title", "retry");
		long a = target(1002, "1", "/toggle", "ACTIVE");
		long b = target(1002, "1", "/b", "ACTIVE");
		// A deploy row for a record that does not exist (999999) is later removed by redeployAll.
		TestSupport.sql("insert into CRAWLER_CRAWLDATADEPLOYTABLE (CRAWLDATAID, SITEID, STATE) values (999999, 1002, 0)");
		failing = true;
		posts.clear();

		deployer.deployAll(0, 1002L, null, null);
		// The log holds only /toggle with -1 and nothing was posted, so the record's deploy
		// stopped at the failing target and its STATE stays 0.
		assertTrue(deployLog(id).matches(a + ":-1:\\d+"));
		assertTrue(posts.isEmpty());
		assertEquals("0", TestSupport.value("select STATE from CRAWLER_CRAWLDATADEPLOYTABLE where CRAWLDATAID = " + id));

		failing = false;
		deployer.redeployAll(0);
		// Once /toggle answers again, the retry posts to both targets, logs both with 1 and sets
		// STATE to 1.
		assertEquals(2, posts.size());
		assertTrue(deployLog(id).matches(a + ":1:\\d+;" + b + ":1:\\d+"));
		assertEquals("1", TestSupport.value("select STATE from CRAWLER_CRAWLDATADEPLOYTABLE where CRAWLDATAID = " + id));
		assertNull(TestSupport.value("select ID from CRAWLER_CRAWLDATADEPLOYTABLE where CRAWLDATAID = 999999"));
	}

	@Test
	void testDeployAndDeployToScheduleGiveTheAnswers() throws Exception {
		long id = data(1003, "title", "one");
		long ok = target(1003, "1", "/ok", "ACTIVE");
		long bad = target(1003, "1", "/fail", "ACTIVE");

		assertTrue(deployer.testDeploy(id, ok).startsWith("got title=one&url="));
		// Id -1 posts placeholder test values in place of a record.
		assertTrue(deployer.testDeploy(-1L, ok).startsWith("got url=Deploy+test&dataDigest=Deploy+test+dataDigest"));
		String message = deployer.deployToSchedule(1003L, id);
		// deployToSchedule builds one HTML line per target, with the site name and the target's
		// answer, and writes the deploy log as well; a site with no targets gives the notfound
		// message.
		assertTrue(message.contains("site1003，<span style='color:#00FC00;'>success</span><br/>"));
		assertTrue(message.contains("failure，message：bad</span>"));
		assertTrue(deployLog(id).matches(ok + ":1:\\d+;" + bad + ":-1:\\d+"));
		assertEquals(Messages.get("crawldata.notfound.deploy"), deployer.deployToSchedule(1999L, id));
	}

	@Test
	void deployDataLogsAndFeedsUrlsBack() throws Exception {
		long id = data(1004, "link", "http://127.0.0.1:1/item/1");
		target(1004, "4", "/unused", "ACTIVE");
		target(1004, "1", "/ok", "ACTIVE");
		List<DeployTarget> targets = TestSupport.context().getDeployTableDao().findDeployTables(1004L, null);

		deployer.deployData(id, "key1", targets, 42L, null);

		assertEquals("http://127.0.0.1:1/item/1", TestSupport.value("select URL from CRAWLER_URLTABLE where SITEID = 1004"));
		assertTrue(TestSupport.context().getCacheManager().getSiteUrlCache().isCached(1004L));
		assertTrue(TestSupport.context().getStatistics().toString().contains("PS=2"));
		assertTrue(TestSupport.log().contains("1004 key1 Deploy to site1004，<span style='color:#00FC00;'>success</span>"));

		data(1005, "link", "http://127.0.0.1:1/item/2");
		target(1005, "4", "/unused", "ACTIVE");
		deployer.deployAll(0, 1005L, null, null);
		assertEquals("http://127.0.0.1:1/item/2", TestSupport.value("select URL from CRAWLER_URLTABLE where SITEID = 1005"));
	}
}
