/*
 * Tests url import, the site url cache, resuming a cancelled deploy and schedule removal, all
 * against the shared TestSupport context and database. Rows are inserted with raw SQL and read
 * back with count or single-value queries. Each test uses its own site ids (2001–2003, 5, 6),
 * because the tables are shared and rows stay between tests.
 */
package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CacheImportTest {
	/**
	 * The where text is appended as it is, so it must start with a space, or be empty to count
	 * every row.
	 */
	private static String count(String where) throws Exception {
		return TestSupport.value("select count(*) from CRAWLER_SCHEDULETABLE" + where);
	}

	@Test
	void importsCountOnlyNewUrlsAndMarkTheSite() {
		ApiUrlBuilder builder = new ApiUrlBuilder(TestSupport.context());
		Map<String, String> urls = new JsonType<Map<String, String>>() {
		}.fromJson(builder.buildApiUrls(2001L));
		assertEquals("http://localhost:8080/api/url/import?siteId=2001&urls=", urls.get("apiImportUrl"));
		assertEquals("http://localhost:8080/api/url/delete?siteId=2001&urls=", urls.get("apiDeleteUrl"));
		assertEquals("http://localhost:8080/api/url/fetch?siteId=2001&urls=", urls.get("apiFetchUrl"));

		assertEquals(2, builder.importUrls(2001L, "http://h/1|$|http://h/2|$| |$|http://h/1", 1L, 2L));
		assertEquals(2, builder.importLines(2001L, "http://h/2\nhttp://h/3|$|http://h/4\r\n"));
		// (*) is replaced by each number from 1 to 3, giving p1, p2 and p3, so 3.
		assertEquals(3, builder.importRange(2001L, "http://h/p(*).html", 1, 3));
		// A url without (*) is imported once whatever the range, so 1.
		assertEquals(1, builder.importRange(2001L, "http://h/single", 1, 3));
		// Range 2–3 only repeats p2 and p3, which already exist, so 0.
		assertEquals(0, builder.importRange(2001L, "http://h/p(*).html", 2, 3));
		assertTrue(TestSupport.context().getCacheManager().getSiteUrlCache().isCached(2001L));
	}

	@Test
	void siteUrlCacheKeepsEachSiteStatus() {
		SiteUrlCache cache = TestSupport.context().getCacheManager().getSiteUrlCache();
		assertFalse(cache.exists(2002L));
		// cacheOrUpdate returns false for a site that was not cached yet and true once it was.
		assertFalse(cache.cacheOrUpdate(2002L));
		assertTrue(cache.cacheOrUpdate(2002L));
		assertTrue(cache.isCached(2002L));
		// invalidate clears only the cached flag; exists and hasEntries still report the site.
		cache.invalidate(2002L);
		assertFalse(cache.isCached(2002L));
		assertTrue(cache.exists(2002L) && cache.hasEntries(2002L));
		cache.setStatus(2002L, true);
		assertTrue(cache.getStatus(2002L));
		assertTrue(cache.isEnabled());
	}

	@Test
	void cancelledDeploySavesThePageThatTheNextRunStartsFrom() throws Exception {
		DeployStateStore states = TestSupport.context().getTaskStateStore();
		TestSupport.sql("insert into CRAWLER_CRAWLDATATABLE (SITEID, DATA) values (2003, '[]')", "insert into CRAWLER_CRAWLDATATABLE (SITEID, DATA) values (2003, '[]')",
				"insert into CRAWLER_DEPLOYTABLE (SITEID, TYPE, URL, STATUS) values (2003, '1', 'http://127.0.0.1:1/', 'ACTIVE')");
		// The interrupt flag makes isCancelled true at once, so deployAll stops at page 0; the
		// finally clears the flag with Thread.interrupted, so later tests on this thread are not
		// cancelled.
		Thread.currentThread().interrupt();
		try {
			new DataDeployer(TestSupport.context()).deployAll(0, 2003L, null, null);
		} finally {
			Thread.interrupted();
		}
		// The cancelled run saved page 0 and wrote no deploy log.
		assertEquals(0L, states.getState(2003L));
		String lastLog = "select DEPLOYLOG from CRAWLER_CRAWLDATATABLE where ID = (select max(ID) from CRAWLER_CRAWLDATATABLE where SITEID = 2003)";
		assertNull(TestSupport.value(lastLog));

		// A due row of type 'DEPOLY' (NEXTTIME 0) makes runDueTasks run the deploy callback, which
		// uses and removes the saved page and then writes the deploy log.
		TestSupport.sql("insert into CRAWLER_SCHEDULETABLE (TYPE, SITEID, SCHEDULETIME, \"INTERVAL\", NEXTTIME, INIT) values ('DEPOLY', 2003, '', 1, 0, true)");
		CrawlScheduler.getInstance(TestSupport.context()).runDueTasks();
		assertFalse(states.hasState(2003L));
		assertNotNull(TestSupport.value(lastLog));
		states.saveState(2003L, 7L);
		assertTrue(states.hasState(2003L) && states.removeState(2003L));
	}

	@Test
	void scheduleCleanerRemovesSchedules() throws Exception {
		String row = "insert into CRAWLER_SCHEDULETABLE (TYPE, SITEID, SCHEDULETIME, \"INTERVAL\", NEXTTIME, INIT) values ('UPDATE_URL', ";
		// Every row has a next time far in the future, so only the cleaner removes them.
		TestSupport.sql(row + "5, '', 1, 9000000000000, true)", row + "5, '', 1, 9000000000000, true)", row + "6, '', 1, 9000000000000, true)",
				row + "6, '', 1, 9000000000000, true)", row + "6, '', 1, 9000000000000, true)");
		ScheduleCleaner cleaner = new ScheduleCleaner();

		// Filtering on site 5 removes both of its rows and returns true; the same call again
		// matches nothing and returns false.
		assertTrue(cleaner.removeSchedules(0, Map.of("siteId", "5")));
		assertEquals("0", count(" where SITEID = 5"));
		assertEquals("3", count(" where SITEID = 6"));
		assertFalse(cleaner.removeSchedules(0, Map.of("siteId", "5")));
		long before = Long.parseLong(count(""));
		// With 2 and no filter, exactly two rows are removed, so the total drops by 2.
		assertTrue(cleaner.removeSchedules(2, Map.of()));
		assertEquals(before - 2, Long.parseLong(count("")));

		CrawlScheduler scheduler = CrawlScheduler.getInstance(TestSupport.context());
		// refreshSchedules replaces the scheduler instance, so getInstance then returns a
		// different object.
		cleaner.refreshSchedules(Map.of());
		assertNotSame(scheduler, CrawlScheduler.getInstance(TestSupport.context()));
	}
}
