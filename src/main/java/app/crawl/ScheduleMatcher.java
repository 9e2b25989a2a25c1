/*
 * Declares one boolean check on a schedule bean, time zone and date.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;

import java.util.Date;
import java.util.TimeZone;

public interface ScheduleMatcher {
	public boolean matchesInterval(ScheduleBean sd, TimeZone tz, Date pretendNow);
}
