/*
 * Writes plain text lines to the file named by the system.property.logFile setting; the helper
 * methods join their arguments with single spaces before appending. I/O errors go to ErrorReporter
 * and are never thrown to the caller.
 */
package app.crawl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Appends one line a call to the log file of the settings.
 */
public class LogStore {
	private Path file;

	public LogStore(PropertyReader config) {
		// A missing setting makes Paths.get throw NullPointerException; a relative path is
		// resolved against the working directory.
		file = Paths.get(config.getProperty("system.property.logFile")).toAbsolutePath();
		try {
			// A failure here is only reported, so the store is still built and each later append
			// reports its own error.
			Files.createDirectories(file.getParent());
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Synchronized so appends through one instance never interleave in the file; each call opens
	 * and closes it.
	 */
	public synchronized void append(String line) {
		try {
			// CREATE and APPEND make the first write create the file and later writes add to its
			// end.
			Files.writeString(file, line + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}

	public void appendLog(Long siteId, String key, String message) {
		// appendLog(5L, "start", "ok") writes the line "5 start ok"; a null id is written as
		// "null".
		append(siteId + " " + key + " " + message);
	}

	public String lookupMessage(String key) {
		// Formats with no arguments, so MessageFormat still applies its quoting rules to the
		// pattern; an unknown key throws MissingResourceException.
		return Messages.get(key);
	}

	public void writeLog(Long taskId, String type, String content) {
		append(taskId + " " + type + " " + content);
	}

	public void writeTaskLog(Long taskId, String type, String taskName, TaskType taskType, TaskStatus status, String content) {
		append(taskId + " " + type + " " + taskName + " " + taskType + " " + status + " " + content);
	}
}
