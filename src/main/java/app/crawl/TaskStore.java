/*
 * Each save writes the whole task as one JSON string; find reads it back as a CrawlTask through
 * the same Gson.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_TaskTable;

import java.util.List;

/**
 * Keeps each crawl task as JSON, keyed by its taskId.
 */
public class TaskStore {
	public void save(CrawlTask task) {
		List<Crawler_TaskTable> rows = rows(task.getTaskId());
		// The first save for a taskId inserts a row; later saves rewrite the JSON of the first
		// matching row on the managed object.
		if (rows.isEmpty()) {
			SessionHelper.get().getPersistenceManager().makePersistent(new Crawler_TaskTable(task.getTaskId(), JsonUtil.toJson(task)));
		} else {
			rows.get(0).setTask(JsonUtil.toJson(task));
		}
	}

	public CrawlTask find(Long taskId) {
		List<Crawler_TaskTable> rows = rows(taskId);
		// The anonymous JsonType subclass keeps CrawlTask as its type argument for fromJson to
		// read; with no row the result is null.
		return rows.isEmpty() ? null : new JsonType<CrawlTask>() {
		}.fromJson(rows.get(0).getTask());
	}

	private List<Crawler_TaskTable> rows(Long taskId) {
		// The taskId is written into the filter; rows come back in id order.
		return SessionHelper.get().find(Crawler_TaskTable.class, "taskId == " + taskId, 0, 0);
	}
}
