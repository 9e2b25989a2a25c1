/*
 * Wraps one JDO PersistenceManager with query helpers: filtered finds in ascending id order with
 * optional paging, lookup by id, bulk and ranged deletes, and flush. SessionHelper keeps one per
 * thread.
 */
package app.crawl;

import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public class Session {
	private PersistenceManager pm;

	public Session(PersistenceManager pm) {
		this.pm = pm;
	}

	public PersistenceManager getPersistenceManager() {
		return pm;
	}

	public void flush() {
		pm.flush();
	}

	public Long deleteAll(String jdoql) {
		// Runs a single-string JDOQL query and deletes every match, returning how many were
		// deleted.
		return pm.newQuery(jdoql).deletePersistentAll();
	}

	public Long deleteBatch(String jdoql, int from, int to, Object[] params) {
		Query<?> query = pm.newQuery(jdoql);
		// JDO ranges include from and exclude to, so 10, 20 covers up to ten rows, the 11th to
		// 20th matches.
		query.setRange(from, to);
		List<?> list = (List<?>) query.executeWithArray(params);
		pm.deletePersistentAll(list);
		// Counts the rows that the query returned and that were handed to deletePersistentAll.
		return (long) list.size();
	}

	/*
	 * Rows of the type that match the filter, in id order; to = 0 takes them all
	 */
	public <T> List<T> find(Class<T> type, String filter, long from, long to, Object... params) {
		Query<T> query = pm.newQuery(type, filter);
		// A fixed order keeps pages stable between calls.
		query.setOrdering("id ascending");
		// With to at 0 no range is set, so from is ignored as well.
		if (to > 0) {
			query.setRange(from, to);
		}
		return query.setParameters(params).executeList();
	}

	public <T> T findById(Class<T> type, Long id) {
		// The id is written into the filter, so a null id gives "id == null"; the first row comes
		// back, or null when none matches.
		List<T> list = find(type, "id == " + id, 0, 0);
		return list.isEmpty() ? null : list.get(0);
	}
}
