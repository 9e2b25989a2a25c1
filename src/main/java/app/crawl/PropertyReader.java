/*
 * Loads crawler.properties from the classpath root and lets a JVM system property with the same
 * name take precedence over any file entry.
 */
package app.crawl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TimeZone;

public class PropertyReader {
	private Properties properties = new Properties();

	public PropertyReader() {
		// If the resource is missing, getResourceAsStream gives null and load throws
		// NullPointerException, which is not caught here.
		try (InputStream in = getClass().getResourceAsStream("/crawler.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Writes each override back into the loaded set, so getProperties, which SessionHelper
		// hands to JDO, already reflects it; running with -Dkey=v replaces the file value of key.
		// Names found only among system properties are not added.
		for (String key : properties.stringPropertyNames()) {
			properties.setProperty(key, getProperty(key));
		}
	}

	public static PropertyReader forContext(AppContext context) {
		return context.getConfig();
	}

	public String getProperty(String key) {
		// The file value is the fallback, so the result is null only when neither source has the
		// key.
		return System.getProperty(key, properties.getProperty(key));
	}

	public TimeZone getTimeZone() {
		// An unknown zone id yields GMT rather than an error.
		return TimeZone.getTimeZone(getProperty("system.property.timezone"));
	}

	public Properties getProperties() {
		return properties;
	}
}
