/*
 * Holds the mutable state of one crawl task on top of TaskBase: its callback, records, schedule,
 * two task queues, paging counters, run flags and parsed page elements. Apart from resetState,
 * every member is a plain getter or setter, so the class enforces no call order or thread
 * coordination itself.
 */
package app.crawl;

import java.util.List;

import org.jsoup.select.Elements;

import com.soso.crawler.bean.CrawlRecord;

public class CrawlTask extends TaskBase {
	
	private TaskCallback callback;
	private List<CrawlRecord> records;
	private boolean running = false;
	private ScheduleInfo scheduleInfo;
	private TaskQueue primaryQueue;
	private TaskQueue secondaryQueue;
	private boolean enabled = true;
	/**
	 * Page counter begins at 1, the value resetState restores.
	 */
	private int pageNumber = 1;
	private int fetchedCount = 0;
	private String name;
	/**
	 * resetState leaves this flag alone, so a reset task stays marked finished until it is set
	 * separately.
	 */
	private boolean finished;
	private String host;
	private String path;
	private Elements pageElements;
	
	/**
	 * Returns the counters to their start values: TaskBase total and error count to 0, page to 1
	 * and fetched count to 0. It also marks the task as not running but enabled. Name, host, path,
	 * queues, records, schedule, callback and page elements keep their current values.
	 */
	public void resetState() {
		super.setTotal(0);
		super.setErrorCount(0);
		setPageNumber(1);
		setFetchedCount(0);
		setRunning(false);
		setEnabled(true);
	}
	
	public TaskCallback getCallback() {
		return callback;
	}
	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}
	public List<CrawlRecord> getRecords() {
		return records;
	}
	public void setRecords(List<CrawlRecord> records) {
		this.records = records;
	}
	public ScheduleInfo getScheduleInfo() {
		return scheduleInfo;
	}
	public void setScheduleInfo(ScheduleInfo scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
	}
	public TaskQueue getPrimaryQueue() {
		return primaryQueue;
	}
	public void setPrimaryQueue(TaskQueue primaryQueue) {
		this.primaryQueue = primaryQueue;
	}
	public TaskQueue getSecondaryQueue() {
		return secondaryQueue;
	}
	public void setSecondaryQueue(TaskQueue secondaryQueue) {
		this.secondaryQueue = secondaryQueue;
	}
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isFinished() {
		return finished;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public Elements getPageElements() {
		return pageElements;
	}
	public void setPageElements(Elements pageElements) {
		this.pageElements = pageElements;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public int getFetchedCount() {
		return fetchedCount;
	}
	public void setFetchedCount(int fetchedCount) {
		this.fetchedCount = fetchedCount;
	}
	/**
	 * Overrides TaskBase's path accessors, so the path is held in this class's own field.
	 */
	@Override
	public String getPath() {
		return path;
	}
	@Override
	public void setPath(String path) {
		this.path = path;
	}

}
