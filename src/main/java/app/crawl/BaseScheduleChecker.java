/*
 * An abstract base with no members, so it gives subclasses nothing but the type itself.
 */
package app.crawl;

public abstract class BaseScheduleChecker {
}
