/*
 * Extends TTLCache with a get that answers through a callback. get returns an entry's current
 * state or queues a background load, deciding from the entry's last status and attempt count.
 * Entries whose data is already loaded are reported at once as RESULT_SUCCESS_CACHE. init must run
 * before get, because it creates and starts the queue that get uses; destroy stops that queue.
 */
package com.cyvotia.app471836.cache.async;

import android.content.Context;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.cache.TTLCache;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {

    private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
    
    /**
     * Zero or less turns the limit off. With 5, loading is refused once getAttempts() reaches 6.
     */
    private int maxAttempts = 5;

	public AsyncTTLCache(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}
	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
	}
	public AsyncTTLCache(Context context) {
		super(context);
	}

	@Override
	public void destroy(Context context) {
		super.destroy(context);
		if(queue != null)
			queue.stop();
	}

	@Override
	public void init(Context context) {
		super.init(context);
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}

	public final void cancelLast() {
		if(queue != null)
			queue.cancelLast();
	}

	public void get(K key, ICallback<E> callback) {
		E object = super.get(key);

		if (object != null) {
			int result = object.getLastResult();
			boolean retry = ignoreLastResult();
			if (!retry) {
				// A last status with the success bit allows a load. It still loads only if
				// isDataLoaded is false.
				retry = (object.getLastResult() & Result.MASK) == Result.SUCCESS;
				if (!retry) {
					if (maxAttempts > 0 && object.getAttempts() > maxAttempts) {
						retry = false;
						LogSystem.getLogger().info(
								"Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
					} else {
						retry = true;
					}
				}
			}
			
			if (retry) {
				// Loaded data is reported as a cache hit on the calling thread, firing both hooks
				// back to back without touching the queue.
				if (object.isDataLoaded(context)) {
					callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);
				} else {
					object.incrementAttempts();
					// The runner sets dead after leaving its loop on stop, and start puts a new
					// thread in place before the enqueue.
					if(queue.isDead()) {
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					// Both hooks fire later from AsyncCacheableLoadTask: onCompleteImmediate on
					// its background thread and onCompleteUI from onPostExecute.
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(object, callback, context));
				}
			} else {
				// An entry past the attempt limit gets its stored failure status rather than a new
				// load.
				callback.onCompleteImmediate(object, result);
				callback.onCompleteUI(object, result);
			}
		} else {
			// A key the base cache does not have is reported with a null entry, so callbacks must
			// accept null.
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}
	}
	
	/**
	 * Subclasses return true to skip the status and attempt checks and always take the
	 * loaded-or-queue branch.
	 */
	protected boolean ignoreLastResult() {
		return false;
	}
	
	public final int getMaxAttempts() {
		return maxAttempts;
	}
	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
