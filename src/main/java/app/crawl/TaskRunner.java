/*
 * Brackets work on one thread: begin opens that thread's session and end closes it, so both must
 * be called on the same thread.
 */
package app.crawl;

public class TaskRunner {
	public static TaskRunner create() {
		return new TaskRunner();
	}

	public void begin(AppContext context) {
		SessionHelper.get();
	}

	public void end() {
		SessionHelper.close();
	}
}
