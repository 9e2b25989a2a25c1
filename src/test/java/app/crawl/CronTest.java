/*
 * Tests CrawlScheduler.runDueTasks and the CronServletListener task on schedule rows inserted with
 * NEXTTIME 0 and INIT true. A one-time row carries a "yyyy-MM-dd HH:mm" time, and an interval row
 * carries minutes. Results are read from NEXTTIME, the site url cache and the log.
 */
package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CronTest {
	private static String schedule(String type, long siteId, Long taskId, String scheduleTime, int interval) {
		// A null taskId is concatenated as the text null, which SQL reads as NULL.
		return "insert into CRAWLER_SCHEDULETABLE (TYPE, SITEID, TASKID, SCHEDULETIME, \"INTERVAL\", NEXTTIME, INIT) values ('" + type + "', " + siteId + ", " + taskId + ", '"
				+ scheduleTime + "', " + interval + ", 0, true)";
	}

	private static long nextTime(long siteId) throws Exception {
		return Long.parseLong(TestSupport.value("select NEXTTIME from CRAWLER_SCHEDULETABLE where SITEID = " + siteId));
	}

	@Test
	void runsOneTimeAndIntervalSchedulesThatAreDue() throws Exception {
		// In the last five seconds of a minute the test waits 6 s, so thisMinute is still the
		// current minute when runDueTasks runs.
		if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(6000);
		}
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The minute is formatted in the configured time zone, so it matches the minute the
		// scheduler compares against.
		minute.setTimeZone(TestSupport.context().getConfig().getTimeZone());
		String thisMinute = minute.format(new Date());
		TestSupport.sql("insert into CRAWLER_SITETABLE (\"INTERVAL\") values (7)");
		long siteWithInterval = Long.parseLong(TestSupport.value("select max(ID) from CRAWLER_SITETABLE"));
		// The row for siteWithInterval has interval 0, so its next time comes from the site's
		// interval of 7 minutes.
		TestSupport.sql(schedule("UPDATE_URL", 101, null, thisMinute, 0), schedule("UPDATE_URL", 102, null, "2001-01-01 00:00", 0),
				schedule("UPDATE_URL", 103, null, "", 3), schedule("UPDATE_URL", siteWithInterval, null, "", 0), schedule("REMOVE_DATA", 104, null, "", 3));
		SiteUrlCache cache = TestSupport.context().getCacheManager().getSiteUrlCache();
		long now = System.currentTimeMillis();

		CrawlScheduler.getInstance(TestSupport.context()).runDueTasks();

		assertTrue(cache.isCached(101L));
		// A one-time row that ran gets NEXTTIME Long.MAX_VALUE, so it never runs again; a past
		// minute (site 102) does not run and stays at 0.
		assertEquals(Long.MAX_VALUE, nextTime(101));
		assertFalse(cache.isCached(102L));
		assertEquals(0, nextTime(102));
		assertTrue(cache.isCached(103L));
		// Interval 3 puts the next run 3 × 60000 = 180000 ms after now, within a tolerance of 2000
		// ms.
		assertEquals(3 * 60000L, nextTime(103) - now, 2000);
		assertEquals(7 * 60000L, nextTime(siteWithInterval) - now, 2000);
		// REMOVE_DATA has no callback, so its row is left at 0.
		assertEquals(0, nextTime(104));
	}

	@Test
	void crawlWaitsForTheSiteUrls() throws Exception {
		new CrawlServiceImpl(TestSupport.context()).saveCrawlTask(new JsonType<CrawlTask>() {
		}.fromJson("{\"taskId\":9001,\"taskName\":\"news\",\"crawlUrl\":\"http://127.0.0.1:1/news\"}"));
		TestSupport.sql(schedule("CRAWL", 201, 9001L, "", 1));
		CrawlScheduler scheduler = CrawlScheduler.getInstance(TestSupport.context());

		scheduler.runDueTasks();
		// The CRAWL row for site 201 waits while the site's urls are not cached, and its NEXTTIME
		// stays 0; once they are cached, the next run crawls it.
		assertEquals(0, nextTime(201));

		TestSupport.context().getCacheManager().getSiteUrlCache().cacheOrUpdate(201L);
		scheduler.runDueTasks();
		assertTrue(nextTime(201) > 0);
		assertTrue(TestSupport.log().contains("crawl request: task 9001 news http://127.0.0.1:1/news"));
	}

	@Test
	void stopSwitchAndDisabledConfigRunNothing() throws Exception {
		TestSupport.sql(schedule("UPDATE_URL", 301, null, "", 1));
		// The "stop" property makes CronTask close the session and run nothing;
		// ScheduleConfig.enabled = false also runs nothing. Both are reset in finally blocks, so
		// the last run advances row 301.
		System.setProperty("system.property.cron", "stop");
		Session session = SessionHelper.get();
		try {
			new CronServletListener().new CronTask().run();
		} finally {
			System.clearProperty("system.property.cron");
		}
		assertTrue(session.getPersistenceManager().isClosed());
		ScheduleConfig.enabled = false;
		try {
			new CronServletListener().new CronTask().run();
		} finally {
			ScheduleConfig.enabled = true;
		}
		assertEquals(0, nextTime(301));

		new CronServletListener().new CronTask().run();
		assertTrue(nextTime(301) > 0);
	}
}
