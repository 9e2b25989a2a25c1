package app.crawl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a running total per type name.
 */
public class Statistics {
	private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();

	public void record(int count, String type, String... ids) {
		// merge adds atomically per key, so record(2, "x") then record(3, "x") leave x at 5; the
		// ids do not change the count.
		counts.merge(type, count, Integer::sum);
	}

	@Override
	public String toString() {
		// Prints the map, such as Statistics {x=5}.
		return "Statistics " + counts;
	}
}
