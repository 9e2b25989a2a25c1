/*
 * JDO-persisted site row whose only readable field is its interval.
 */
package com.soso.crawler.model;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable
public class Crawler_SiteTable {
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * A boxed Integer, so callers must handle null when no interval is stored.
	 */
	private Integer interval;

	public Integer getInterval() {
		return interval;
	}
}
