/*
 * Holds a crawl task's settings as fields with getters, plus state, total and error count that
 * have setters only; subclasses decide where the task's path is kept. TaskStore saves a task by
 * serializing it with Gson, which writes these fields, including the setter-only ones.
 */
package app.crawl;

import java.util.List;

/**
 * The fields of a crawl task, which is made from JSON.
 */
public abstract class TaskBase {
	private String taskName;
	private String crawlerType;
	private Long userId;
	private String crawlScope;
	private String crawlUrl;
	private String specifyReferer;
	/**
	 * Boxed fields such as threads stay null when the JSON lacks them, so callers must check
	 * before unboxing.
	 */
	private Integer threads;
	private Long taskId;
	private boolean recurrence;
	private Long business;
	private Integer crawlNumber;
	private Integer times;
	/**
	 * Primitive fields default to 0, or false, when absent, so an absent value can't be told from
	 * an explicit zero.
	 */
	private int seqType;
	private int dataType;
	private String cacheDelCron;
	private List<String> dataRules;
	private boolean previewMode;
	private String extracCode;
	private String format;
	private Integer timeoutSecs;
	private List<String> headerList;
	private String source;
	/**
	 * state, total and errorCount have no getters here; Gson still writes them whenever the task
	 * is saved.
	 */
	private int state;
	private int total;
	private int errorCount;

	public String getTaskName() {
		return taskName;
	}

	public String getCrawlerType() {
		return crawlerType;
	}

	public Long getUserId() {
		return userId;
	}

	public String getCrawlScope() {
		return crawlScope;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public String getSpecifyReferer() {
		return specifyReferer;
	}

	public Integer getThreads() {
		return threads;
	}

	public Long getTaskId() {
		return taskId;
	}

	public boolean isRecurrence() {
		return recurrence;
	}

	public Long getBusiness() {
		return business;
	}

	public Integer getCrawlNumber() {
		return crawlNumber;
	}

	public Integer getTimes() {
		return times;
	}

	public int getSeqType() {
		return seqType;
	}

	public int getDataType() {
		return dataType;
	}

	public String getCacheDelCron() {
		return cacheDelCron;
	}

	public List<String> getDataRules() {
		return dataRules;
	}

	public boolean isPreviewMode() {
		return previewMode;
	}

	public String getExtracCode() {
		return extracCode;
	}

	public String getFormat() {
		return format;
	}

	public Integer getTimeoutSecs() {
		return timeoutSecs;
	}

	public List<String> getHeaderList() {
		return headerList;
	}

	public String getSource() {
		return source;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	/**
	 * Abstract, so each subclass decides where the path lives and whether it is serialized with
	 * the task.
	 */
	public abstract String getPath();

	public abstract void setPath(String path);
}
