/*
 * A persistent schedule: task type name, site, task, schedule time, interval, and the last and
 * next run times. With SUBCLASS_TABLE its fields are stored in each subclass's table, not one of
 * its own. TaskScheduler reads it to decide what runs and moves its times forward; ScheduleDao
 * selects rows by next time.
 */
package com.soso.common.cron.schedule;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.Inheritance;
import javax.jdo.annotations.InheritanceStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable
@Inheritance(strategy = InheritanceStrategy.SUBCLASS_TABLE)
public class ScheduleBean {
	/**
	 * Generated by the datastore on insert, so it is null until the bean is persisted.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * The name of a TaskType constant; TaskScheduler looks up the handler by it.
	 */
	private String type;
	private Long siteId;
	private Long taskId;
	private String scheduleTime;
	/**
	 * Minutes between runs; 0 or less makes TaskScheduler use the site's interval.
	 */
	private int interval;
	private Date lastTime;
	/**
	 * Epoch milliseconds; ScheduleDao treats a row as due once this is at or before now.
	 */
	private long nextTime;
	/**
	 * Has a setter but no getter in this class.
	 */
	private boolean init;

	public Long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Long getSiteId() {
		return siteId;
	}

	public Long getTaskId() {
		return taskId;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public int getInterval() {
		return interval;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public long getNextTime() {
		return nextTime;
	}

	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	public void setInit(boolean init) {
		this.init = init;
	}
}
