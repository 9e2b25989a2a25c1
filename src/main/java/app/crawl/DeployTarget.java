/*
 * A persistent deploy target whose site, site name, type, schedule time, rules version, name key
 * and url are read through getters; it has no setters, and status has no getter.
 */
package app.crawl;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.Inheritance;
import javax.jdo.annotations.InheritanceStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A deploy target: its fields are stored in the table of Crawler_DeployTable.
 */
@PersistenceCapable
@Inheritance(strategy = InheritanceStrategy.SUBCLASS_TABLE)
public class DeployTarget {
	/**
	 * Generated by the datastore on insert, so it is null on an object that was never persisted.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String siteName;
	private String type;
	private String when;
	private Long rulesVerId;
	private String nameKey;
	private String url;
	private String status;

	public Long getId() {
		return id;
	}

	/**
	 * String.valueOf turns a null siteId into the text "null", never null; getSiteIdLong gives the
	 * raw value.
	 */
	public String getSiteId() {
		return String.valueOf(siteId);
	}

	public Long getSiteIdLong() {
		return siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getType() {
		return type;
	}

	public String getWhen() {
		return when;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public String getNameKey() {
		return nameKey;
	}

	public String getUrl() {
		return url;
	}
}
