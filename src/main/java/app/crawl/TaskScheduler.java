/*
 * Runs registered handlers for due schedules: runDueTasks walks the subclass's beans, skips types
 * with no handler and crawls whose site urls are not yet cached, asks a MinuteScheduleChecker
 * whether each bean is due with this object as interval matcher, then runs the handler and saves
 * the bean's times. Subclasses supply beans, time zone, site intervals and storage.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;

import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;

public abstract class TaskScheduler implements ScheduleMatcher {
	/**
	 * An EnumMap keyed by task type; registering a type again replaces its handler.
	 */
	private Map<TaskType, Consumer<ScheduleBean>> tasks = new EnumMap<TaskType, Consumer<ScheduleBean>>(TaskType.class);
	private MinuteScheduleChecker checker = new MinuteScheduleChecker();

	protected void registerTask(TaskType type, Consumer<ScheduleBean> task) {
		// A null handler is ignored, leaving any earlier one in place.
		if (task != null) {
			tasks.put(type, task);
		}
	}

	public void runDueTasks() {
		// One instant serves every bean in this pass.
		Date now = new Date();
		for (ScheduleBean bean : getScheduleBeans()) {
			// valueOf throws IllegalArgumentException for a name that no TaskType has, or
			// NullPointerException for a null type, ending the whole pass.
			Consumer<ScheduleBean> task = tasks.get(TaskType.valueOf(bean.getType()));
			if (task == null) {
				continue;
			}
			// a crawl waits until the site's urls are cached
			if (TaskType.CRAWL.name().equals(bean.getType()) && !isCachedUrl(bean.getSiteId())) {
				continue;
			}
			if (checker.matchesSchedule(bean, getTimeZone(), now, this)) {
				// The handler runs before the times are saved, so if it throws, the times are not
				// saved.
				task.accept(bean);
				saveTaskTime(bean);
			}
		}
	}

	@Override
	public boolean matchesInterval(ScheduleBean sd, TimeZone tz, Date pretendNow) {
		// Minutes: the bean's own interval when positive, else the site's; an interval of 15 sets
		// nextTime to the instant plus 900000 ms.
		int interval = sd.getInterval() > 0 ? sd.getInterval() : getInterval(sd.getSiteId());
		// Moves the bean's times forward on the bean itself; this method always answers true.
		sd.setLastTime(pretendNow);
		sd.setNextTime(pretendNow.getTime() + interval * 60000L);
		return true;
	}

	protected abstract void saveTaskTime(ScheduleBean b);

	public abstract List<ScheduleBean> getScheduleBeans();

	protected abstract void initTasks(AppContext context);

	protected abstract TimeZone getTimeZone();

	protected abstract boolean isCachedUrl(Long siteId);

	protected abstract int getInterval(Long siteId);
}
