/*
 * Base for progress stores that keep values in a CacheStore under the subclass's type name
 * followed by an id; getProgress returns the store itself.
 */
package app.crawl;

public abstract class StateStore {
	private CacheStore cache;

	public StateStore(CacheStore cache) {
		this.cache = cache;
	}

	public CacheStore getCache() {
		return cache;
	}

	protected String buildKey(Long id) {
		return getTypeName() + id;
	}

	public abstract String getTypeName();

	public StateStore getProgress() {
		return this;
	}

	// the page is kept as the capture's state
	public void saveProgress(int page, Long capturingId, String moduleId, boolean cancelled) {
		// With type "T", capturingId 3 and page 5, key "T3" gets Long 5, replacing any previous
		// entry along with its listeners.
		getCache().put(buildKey(capturingId), Long.valueOf(page));
	}
}
