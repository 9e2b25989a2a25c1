/*
 * Persists the inherited ScheduleBean as a JDO class, adding no fields.
 */
package com.soso.crawler.model;

import com.soso.common.cron.schedule.ScheduleBean;

import javax.jdo.annotations.PersistenceCapable;

@PersistenceCapable
public class Crawler_ScheduleTable extends ScheduleBean {
}
