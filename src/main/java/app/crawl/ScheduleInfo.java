/*
 * A class with no fields or methods.
 */
package app.crawl;

public class ScheduleInfo {
}
