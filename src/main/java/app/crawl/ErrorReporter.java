/*
 * Sends throwables to the java.util.logging logger "app.crawl": report logs at SEVERE, using the
 * throwable's toString as the message when none is given, and warn logs at WARNING.
 */
package app.crawl;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ErrorReporter {
	private static final Logger logger = Logger.getLogger("app.crawl");

	public static void report(Throwable e) {
		report(e.toString(), e);
	}

	public static void report(String message, Throwable e) {
		logger.log(Level.SEVERE, message, e);
	}

	public static void warn(String message, Throwable e) {
		logger.log(Level.WARNING, message, e);
	}
}
