/*
 * A process-wide switch, true at class load, that any code can read or change.
 */
package app.crawl;

public class ScheduleConfig {
	public static boolean enabled = true;
}
