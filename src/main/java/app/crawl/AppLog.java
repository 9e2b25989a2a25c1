/*
 * A Log subtype with no members of its own; its static logging methods come from Log.
 */
package app.crawl;

public class AppLog extends Log {
}
