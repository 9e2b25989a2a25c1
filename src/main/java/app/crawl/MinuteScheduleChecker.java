/*
 * Decides whether a one-time schedule fires, given a schedule time written as yyyy-MM-dd HH:mm. A
 * time not in exactly that form is handed to the supplied interval matcher. A matching time is
 * parsed in the given time zone and compared with pretendNow truncated to the minute, moved back
 * by the interval in minutes when that is positive; only an exact match fires. On firing, the
 * schedule is marked so it will not fire again.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配置文件中的时间格式是：2015-04-02 14:15
 */
public class MinuteScheduleChecker extends BaseScheduleChecker implements ScheduleChecker {
	/**
	 * The pattern is anchored at both ends, so any extra text, such as seconds, fails the match
	 * and falls back to interval firing.
	 */
	private static final String minuteTimeRegex = "^(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})$";
	private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public boolean matchesSchedule(ScheduleBean sd, TimeZone tz, Date pretendNow, ScheduleMatcher intervalMatcher) {
		final Matcher mm = Pattern.compile(minuteTimeRegex, Pattern.DOTALL).matcher(sd.getScheduleTime());
		if (!mm.find()) {
			// Didn't find a minute value - just use normal
			// interval-based firing
			return intervalMatcher.matchesInterval(sd, tz, pretendNow);
		}
		final String runTimeAsString = mm.group(1);
		Date runTimeAsDate = null;
		try {
			// The shared static format is cloned before its zone is set, so the shared instance
			// keeps its own zone and is never used for parsing.
			SimpleDateFormat zoneFormat = (SimpleDateFormat) minuteFormat.clone();
			zoneFormat.setTimeZone(tz);
			runTimeAsDate = zoneFormat.parse(runTimeAsString);
		} catch (ParseException e) {
			throw new ScheduleException(e);
		}

		final Calendar pretendNowPrimed = Calendar.getInstance();
		pretendNowPrimed.setTime(pretendNow);
		pretendNowPrimed.set(Calendar.SECOND, 0);
		pretendNowPrimed.set(Calendar.MILLISECOND, 0);

		// Example: interval 5 and pretendNow 14:20:37 gives 14:15:00, which matches a run time of
		// 14:15.
		if (sd.getInterval() > 0)
			pretendNowPrimed.add(Calendar.MINUTE, -sd.getInterval());

		if (runTimeAsDate.compareTo(pretendNowPrimed.getTime()) != 0)
			return false;

		// Mark as fired so this one-time schedule does not run again
		final GregorianCalendar gc = new GregorianCalendar();
		gc.set(Calendar.MILLISECOND, 0);
		// The last time is the current time with milliseconds cleared, and a next time of
		// Long.MAX_VALUE keeps this schedule from coming due again.
		sd.setLastTime(gc.getTime());
		sd.setNextTime(Long.MAX_VALUE);
		sd.setInit(false);
		return true;
	}
}
