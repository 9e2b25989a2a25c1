/*
 * JDO-persisted record that ties one crawled data row to its site, a crawl data log, a rules
 * version and a "when" string, plus an int state. The constructor fills every field except id and
 * state, and state is the only field that can be changed afterwards.
 */
package com.soso.crawler.model;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable
public class Crawler_CrawlDataDeployTable {
	/**
	 * Null until persisted, when the datastore identity column assigns the value.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long crawlDataId;
	private Long siteId;
	private Long crawlDataLogId;
	private String when;
	private Long rulesVerId;
	/**
	 * The constructor does not set it, so it holds the int default 0 until setState is called.
	 */
	private int state;

	public Crawler_CrawlDataDeployTable(Long crawlDataId, Long siteId, Long crawlDataLogId, String when, Long rulesVerId) {
		this.crawlDataId = crawlDataId;
		this.siteId = siteId;
		this.crawlDataLogId = crawlDataLogId;
		this.when = when;
		this.rulesVerId = rulesVerId;
	}

	public Long getCrawlDataId() {
		return crawlDataId;
	}

	public Long getSiteId() {
		return siteId;
	}

	public Long getCrawlDataLogId() {
		return crawlDataLogId;
	}

	public String getWhen() {
		return when;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setState(int state) {
		this.state = state;
	}
}
