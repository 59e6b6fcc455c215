package com.cyvotia.app471836.cache;

import android.content.Context;

import com.cyvotia.app471836.error.ErrorHandler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In-memory cache whose entries leave after their time to live, or least recently used first when
 * the cache runs out of room. Expired entries are also reaped on a Timer thread between init and
 * destroy, except while paused. Every method locks the cache, so the reaper, load threads and the
 * UI thread can share it.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	protected Context context;

	/**
	 * Access ordered, so iteration starts at the least recently used entry.
	 */
	private final LinkedHashMap<K, Item<E>> map;

	/**
	 * Zero or less means no limit on the number of entries.
	 */
	private final int maxCapacity;

	/**
	 * Zero or less means no limit on the entries' total getSizeInBytes.
	 */
	private long maxCapacityBytes = 0;

	/**
	 * In ms; zero or less means entries never expire.
	 */
	private long defaultTTL = -1;

	/**
	 * In ms; zero or less means no reaping.
	 */
	private long reapCycle = 0;

	private ICacheableFactory<K, E> objectFactory;

	private Timer reaper;
	private boolean initialized = false;
	private boolean paused = false;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		// Fixed at construction, unlike the byte limit, which can change later.
		this.maxCapacity = maxCapacity;
		this.map = new LinkedHashMap<K, Item<E>>(initialCapacity, 0.75f, true);
	}
	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, 0);
	}
	public TTLCache(Context context) {
		this(context, 16, 0);
	}

	public synchronized void init(Context context) {
		this.context = context;
		initialized = true;
		// This starts nothing until reapCycle is above zero; setReapCycle restarts the reaper
		// later.
		startReaper();
	}

	/**
	 * Stops reaping and removes every entry as destroyed, so their files go too.
	 */
	public synchronized void destroy(Context context) {
		initialized = false;
		stopReaper();
		removeAll(context, true);
	}

	public synchronized void pause() {
		paused = true;
		stopReaper();
	}

	public synchronized void resume() {
		paused = false;
		startReaper();
	}

	/**
	 * Returns the live entry for the key. An expired entry is removed first; a missing one is made
	 * by the object factory, when set, and put with the default TTL.
	 */
	public synchronized E get(K key) {
		// In the access-ordered map this lookup also makes the entry the most recently used.
		Item<E> item = map.get(key);
		if (item != null && item.isExpired(System.currentTimeMillis())) {
			map.remove(key);
			// Expired entries are removed as destroyed, the same as in reap.
			item.object.onRemove(context, true);
			item = null;
		}
		if (item != null) {
			item.object.onGet(context);
			return item.object;
		}
		if (objectFactory != null) {
			// create must not return null, since put calls onPut on the result; that onPut result
			// is dropped here.
			E object = objectFactory.create(key);
			put(key, object);
			return object;
		}
		return null;
	}

	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	/**
	 * Stores the entry for ttl ms (zero or less: no expiry) and returns what its onPut returned.
	 * Least recently used entries then leave until the cache is within its limits again; the entry
	 * just put always stays.
	 */
	public synchronized boolean put(K key, E object, long ttl) {
		// E.g. a ttl of 60000 at now = 1000 gives expires = 61000, expired from 61001 on.
		Item<E> old = map.put(key, new Item<E>(object, ttl > 0 ? System.currentTimeMillis() + ttl : -1));
		// a replaced entry shares the key, and so its files, with the new one
		if (old != null && old.object != object) {
			old.object.onRemove(context, false);
		}
		boolean result = object.onPut(context, key);
		// Trimming after onPut lets the new entry's size count.
		trim();
		return result;
	}

	/**
	 * Removes every entry; their files stay for a later load.
	 */
	public synchronized void clear() {
		removeAll(context, false);
	}

	/**
	 * A copy of the keys, least recently used first.
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(map.keySet());
	}

	public synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		// restart so a running reaper picks up the new cycle
		stopReaper();
		startReaper();
	}

	public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	private void trim() {
		// Sizes are summed only when there is a byte limit; otherwise bytes stays 0 and is unused.
		long bytes = 0;
		if (maxCapacityBytes > 0) {
			for (Item<E> item : map.values()) {
				bytes += item.object.getSizeInBytes(context);
			}
		}
		Iterator<Item<E>> it = map.values().iterator();
		// E.g. a limit of 100 bytes with sizes 60, 50, 30, eldest first: 140 drops to 80 after one
		// removal. The size check above 1 keeps the entry just put.
		while (map.size() > 1 && ((maxCapacity > 0 && map.size() > maxCapacity)
				|| (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
			E eldest = it.next().object;
			bytes -= eldest.getSizeInBytes(context);
			it.remove();
			// Trimmed entries are removed as not destroyed, so their files stay, unlike expired
			// ones.
			eldest.onRemove(context, false);
		}
	}

	/**
	 * Synchronized because the Timer thread calls it.
	 */
	private synchronized void reap() {
		long now = System.currentTimeMillis();
		Iterator<Item<E>> it = map.values().iterator();
		while (it.hasNext()) {
			Item<E> item = it.next();
			if (item.isExpired(now)) {
				it.remove();
				item.object.onRemove(context, true);
			}
		}
	}

	private void removeAll(Context context, boolean destroy) {
		Iterator<Item<E>> it = map.values().iterator();
		while (it.hasNext()) {
			E object = it.next().object;
			// The entry leaves the map before onRemove, so an exception there still leaves it out.
			it.remove();
			object.onRemove(context, destroy);
		}
	}

	private void startReaper() {
		if (reaper == null && initialized && !paused && reapCycle > 0) {
			// A daemon thread, so the reaper never keeps the process alive.
			reaper = new Timer("TTLCache reaper", true);
			// First reap after one cycle, then at fixed delay every cycle.
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						reap();
					} catch (Exception e) {
						// keeps the timer thread alive for the next cycle
						ErrorHandler.handleException(e);
					}
				}
			}, reapCycle, reapCycle);
		}
	}

	private void stopReaper() {
		if (reaper != null) {
			reaper.cancel();
			// A cancelled Timer cannot schedule again, so startReaper must make a new one.
			reaper = null;
		}
	}

	private static final class Item<E> {
		final E object;
		/**
		 * Time in ms after which the entry is expired, or -1 for never.
		 */
		final long expires;

		Item(E object, long expires) {
			this.object = object;
			this.expires = expires;
		}

		boolean isExpired(long now) {
			// An entry is still live at exactly its expiry time.
			return expires >= 0 && now > expires;
		}
	}
}
