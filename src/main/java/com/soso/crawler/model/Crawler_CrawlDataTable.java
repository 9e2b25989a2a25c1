/*
 * JDO-persisted row for data crawled from one URL of a site, with its digest, fetch count, order
 * index and deploy log. The stored data string is handed out wrapped in a DataBean, and the deploy
 * log is the only field that can be written through its methods.
 */
package com.soso.crawler.model;

import com.soso.crawler.bean.DataBean;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable
public class Crawler_CrawlDataTable {
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String crawlUrl;
	private Long crawlUrlId;
	private String md5Digest;
	/**
	 * The CLOB column lets the serialized data exceed an ordinary string column's length.
	 */
	@Column(jdbcType = "CLOB")
	private String data;
	private Integer fetchTimes;
	private Integer orderIndex;
	private String deployLog;

	public Long getId() {
		return id;
	}

	public Long getSiteId() {
		return siteId;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public Long getCrawlUrlId() {
		return crawlUrlId;
	}

	public String getMd5Digest() {
		return md5Digest;
	}

	// the JSON list of DataBeans, as the value of one DataBean
	public DataBean getData() {
		// The wrapper's name is always null, and a missing string gives null rather than an empty
		// bean.
		return data == null ? null : new DataBean(null, data);
	}

	public Integer getFetchTimes() {
		return fetchTimes;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public String getDeployLog() {
		return deployLog;
	}

	public void setDeployLog(String deployLog) {
		this.deployLog = deployLog;
	}
}
