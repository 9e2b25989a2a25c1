/*
 * Contract for removing schedules under a limit and string parameters, reporting a boolean, and
 * for refreshing schedules from such parameters.
 */
package app.crawl;

import java.util.Map;

public interface Cleaner {
	public boolean removeSchedules(int limit, Map<String, String> params);

	public void refreshSchedules(Map<String, String> params);
}
