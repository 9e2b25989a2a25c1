/*
 * Contract for deciding whether a schedule is due at a given instant in a time zone, given a
 * ScheduleMatcher for interval checks.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;

import java.util.Date;
import java.util.TimeZone;

public interface ScheduleChecker {
	public boolean matchesSchedule(ScheduleBean sd, TimeZone tz, Date pretendNow, ScheduleMatcher intervalMatcher);
}
