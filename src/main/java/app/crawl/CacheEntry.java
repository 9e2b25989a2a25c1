/*
 * Wraps one cached value, fixed at construction, with listeners that changed() calls with a path
 * and the new value; CacheStore swaps whole entries rather than editing one.
 */
package app.crawl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheEntry {
	private Object value;
	/**
	 * Copy-on-write, so a listener may be added while changed() is looping; that loop sees the
	 * list as it was when it began.
	 */
	private List<EntryListener> listeners = new CopyOnWriteArrayList<EntryListener>();

	public CacheEntry(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void addListener(EntryListener listener) {
		listeners.add(listener);
	}

	void changed(String path, Object value) {
		for (EntryListener listener : listeners) {
			listener.onChange(path, value);
		}
	}

	public interface EntryListener {
		public void onChange(String path, Object value);
	}
}
