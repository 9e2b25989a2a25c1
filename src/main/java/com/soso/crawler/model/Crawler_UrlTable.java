/*
 * JDO-persisted record of one URL crawled for a site, with start and end times and the id of its
 * crawl data row. The constructor sets every field except the generated id, and no getters expose
 * them.
 */
package com.soso.crawler.model;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable
public class Crawler_UrlTable {
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String url;
	private Long startTime;
	private Long endTime;
	private Long crawlDataId;

	public Crawler_UrlTable(Long siteId, String url, Long startTime, Long endTime, Long crawlDataId) {
		this.siteId = siteId;
		this.url = url;
		this.startTime = startTime;
		this.endTime = endTime;
		this.crawlDataId = crawlDataId;
	}
}
