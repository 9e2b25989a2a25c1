/*
 * Defines the log type; its one constant LOGS appears in log lines such as "501 LOGS shop ...".
 */
package app.crawl;

public enum LogType {
	LOGS;
}
