/*
 * Holds one Consumer<ScheduleBean> callback per schedule type, for the scheduler to run.
 * CrawlContext's constructor sets the five that have setters, and the other five getters always
 * return null.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;

import java.util.function.Consumer;

public class CrawlSettings {
	/**
	 * Each callback stays null until its setter is called.
	 */
	private Consumer<ScheduleBean> crawlTask;
	private Consumer<ScheduleBean> deployTask;
	private Consumer<ScheduleBean> updateUrlTask;
	private Consumer<ScheduleBean> retryDeployTask;
	private Consumer<ScheduleBean> statisticInfoTask;

	public Consumer<ScheduleBean> getCrawlTask() {
		return crawlTask;
	}

	public void setCrawlTask(Consumer<ScheduleBean> crawlTask) {
		this.crawlTask = crawlTask;
	}

	public Consumer<ScheduleBean> getDeployTask() {
		return deployTask;
	}

	public void setDeployTask(Consumer<ScheduleBean> deployTask) {
		this.deployTask = deployTask;
	}

	public Consumer<ScheduleBean> getUpdateUrlTask() {
		return updateUrlTask;
	}

	public void setUpdateUrlTask(Consumer<ScheduleBean> updateUrlTask) {
		this.updateUrlTask = updateUrlTask;
	}

	public Consumer<ScheduleBean> getRetryDeployTask() {
		return retryDeployTask;
	}

	public void setRetryDeployTask(Consumer<ScheduleBean> retryDeployTask) {
		this.retryDeployTask = retryDeployTask;
	}

	public Consumer<ScheduleBean> getStatisticInfoTask() {
		return statisticInfoTask;
	}

	public void setStatisticInfoTask(Consumer<ScheduleBean> statisticInfoTask) {
		this.statisticInfoTask = statisticInfoTask;
	}

	// no task of this application serves the schedule types below
	public Consumer<ScheduleBean> getRemoveDataTask() {
		// A null callback means this schedule type runs nothing; CronTest shows that a due
		// REMOVE_DATA row keeps NEXTTIME 0 after a run.
		return null;
	}

	public Consumer<ScheduleBean> getPersistentCacheTask() {
		return null;
	}

	public Consumer<ScheduleBean> getEveryMinsTask() {
		return null;
	}

	public Consumer<ScheduleBean> getSpiderCheckFreeTask() {
		return null;
	}

	public Consumer<ScheduleBean> getSpiderResetTask() {
		return null;
	}
}
