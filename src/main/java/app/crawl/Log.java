/*
 * Static wrappers over the "app.crawl" java.util.logging logger; debug logs at FINE, below the
 * INFO level that the default logging setup prints.
 */
package app.crawl;

import java.util.logging.Logger;

public class Log {
	private static final Logger logger = Logger.getLogger("app.crawl");

	public static void info(String message) {
		logger.info(message);
	}

	public static void debug(String message) {
		logger.fine(message);
	}

	public static void warn(String message) {
		logger.warning(message);
	}

	public static void error(String message) {
		logger.severe(message);
	}
}
