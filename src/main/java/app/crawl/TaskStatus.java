/*
 * Defines a task's outcome; the names appear in log lines such as "DATA_CRAWL SUCCESS finished.".
 */
package app.crawl;

public enum TaskStatus {
	SUCCESS, FAILURE;
}
