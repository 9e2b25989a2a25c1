/*
 * Base for caches that share one CacheStore; keyOf puts the subclass's type before the id, so type
 * "A" and id 7 give "A7", and a null id gives "Anull".
 */
package app.crawl;

public abstract class CacheBase {
	private CacheStore store;

	public CacheBase(CacheStore store) {
		this.store = store;
	}

	public CacheStore getStore() {
		return store;
	}

	protected String keyOf(Long id) {
		return getType() + id;
	}

	public abstract String getType();
}
