/*
 * Names the cache types; SLC is its single constant.
 */
package app.crawl;

public enum CacheType {
	SLC;
}
