/*
 * Holds one pending load for AsyncCacheableLoadTask: the cacheable to fill, the callback to notify
 * and the Context passed to loadData. It is carried through CacheableLoadDataTaskQueue.
 */
package com.cyvotia.app471836.cache.async;

import android.content.Context;

import com.cyvotia.app471836.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
    private C callback;
    private T cacheable;
    private Context context;
    
    public CacheableLoadDataTask(T cacheable, C callback, Context context) {
    	this();
    	this.callback = callback;
    	this.cacheable = cacheable;
    	this.context = context;
    }
    
    /**
     * Leaves all three fields null. The cacheable must be set before queueing, since the load
     * dereferences it; only the callback is null-checked.
     */
    public CacheableLoadDataTask() {
    }

    public C getCallback() {
        return callback;
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public T getCacheable() {
        return cacheable;
    }

    public void setCacheable(T cacheable) {
        this.cacheable = cacheable;
    }

    public Context getContext() {
    	return context;
    }

    public void setContext(Context context) {
    	this.context = context;
    }
}
