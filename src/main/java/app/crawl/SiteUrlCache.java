/*
 * Keeps a Boolean flag per site in the shared cache store, under the key from keyOf(siteId), to
 * mark whether that site's URLs are cached. isCached, cacheOrUpdate and invalidate are
 * synchronized on the instance, while the status accessors are not.
 */
package app.crawl;

public final class SiteUrlCache extends CacheBase {
	
	private CrawlContext context;
	
	public SiteUrlCache(CrawlContext context) {
		super(context.getCache());
		this.context = context;
	}

	public synchronized boolean isCached(Long siteId) {
		String key = keyOf(siteId);
		final Boolean v = (Boolean) getStore().get(key);
		// Only a stored Boolean true counts; a missing key or a stored false yields false.
		if(v!=null && v==true) {
			return true;
		}
		return false;
	}
	
	public synchronized boolean cacheOrUpdate(Long siteId) {
		String key = keyOf(siteId);
		final CacheStore store = getStore();
		final CacheEntry entry = store.getEntry(key);
		// A new key is stored as true and the call reports false. An existing entry gets a
		// listener that writes changed values back under their path, and true is returned only if
		// the store swaps that same entry for true.
		if(entry==null) {
			store.put(key, true);
		} else {
			entry.addListener(new CacheEntry.EntryListener() {
				@Override
				public void onChange(String path, Object cacheObj) {
					store.put(path,cacheObj);
				}
			});
			if(store.replaceIfSame(key, entry, true)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * invalidate the cache
	 */
	public synchronized boolean invalidate(Long siteId) {
		String key = keyOf(siteId);
		getStore().put(key,false);
		// Always reports false after marking the site not cached.
		return false;
	}
	
	public void setStatus(Long siteId,Boolean status) {
		String key = keyOf(siteId);
		getStore().put(key, status);
	}
	
	public Boolean getStatus(Long siteId) {
		String key = keyOf(siteId);
		return (Boolean) getStore().get(key);
	}
	
	public boolean hasEntries(Long siteId) {
		String key = keyOf(siteId);
		return getStore().count(key) > 0;
	}
	
	public boolean exists(Long siteId) {
		String key = keyOf(siteId);
		return getStore().containsKey(key);
	}

	@Override
	public String getType() {
		return CacheType.SLC.name();
	}

	public boolean isEnabled() {
		return context.isCrawlEnabled();
	}
	
	

}
