/*
 * Finds schedules that are due and stores a schedule's last and next run times through the current
 * thread's session.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;
import com.soso.crawler.model.Crawler_ScheduleTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleDao {
	public List<ScheduleBean> findDue(long now) {
		// now is in epoch milliseconds like nextTime; every row whose next time is at or before it
		// comes back in id order.
		return new ArrayList<ScheduleBean>(SessionHelper.get().find(Crawler_ScheduleTable.class, "nextTime <= " + now, 0, 0));
	}

	public void updateTime(Long id, Date lastTime, long nextTime) {
		// An unknown id makes findById return null and the next line throw NullPointerException.
		Crawler_ScheduleTable schedule = SessionHelper.get().findById(Crawler_ScheduleTable.class, id);
		schedule.setLastTime(lastTime);
		// Only sets fields on the loaded object; nothing is flushed here.
		schedule.setNextTime(nextTime);
	}
}
