/*
 * An unchecked exception that carries a cause through code that declares no checked exceptions.
 */
package app.crawl;

public class ScheduleException extends RuntimeException {
	public ScheduleException(Throwable cause) {
		super(cause);
	}
}
