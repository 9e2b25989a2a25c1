/*
 * Maps string keys to CacheEntry objects in a ConcurrentHashMap; each put wraps the value in a
 * fresh entry, so listeners on the old entry are dropped. A null key makes the map throw
 * NullPointerException, while a null value is fine because it is wrapped.
 */
package app.crawl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory cache.
 */
public class CacheStore {
	private Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

	public Object get(String key) {
		CacheEntry entry = entries.get(key);
		return entry == null ? null : entry.getValue();
	}

	public void put(String key, Object value) {
		entries.put(key, new CacheEntry(value));
	}

	public CacheEntry getEntry(String key) {
		return entries.get(key);
	}

	/*
	 * Replaces the value only if the entry is still the current one, then tells its listeners
	 */
	public boolean replaceIfSame(String key, CacheEntry entry, Object value) {
		// The three-argument replace succeeds only while the key still maps to this very entry,
		// since CacheEntry keeps Object equality; after a concurrent put or replace this returns
		// false and notifies no one.
		if (!entries.replace(key, entry, new CacheEntry(value))) {
			return false;
		}
		// Listeners of the replaced entry are told, not those of the new entry, which starts with
		// none.
		entry.changed(key, value);
		return true;
	}

	/**
	 * Keys are unique in the map, so the count is always 0 or 1.
	 */
	public long count(String key) {
		return entries.containsKey(key) ? 1 : 0;
	}

	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	public boolean remove(String key) {
		return entries.remove(key) != null;
	}
}
