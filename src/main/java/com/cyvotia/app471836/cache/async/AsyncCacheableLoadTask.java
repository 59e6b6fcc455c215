/*
 * Runs one queued load. In the background it calls the cacheable's loadData, stores the status on
 * the cacheable and reports it through onCompleteImmediate. onPostExecute then passes the returned
 * status to onCompleteUI.
 */
package com.cyvotia.app471836.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer>{
	private CacheableLoadDataTask<T, C, K> ref;

	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
		try{
			// Only the first parameter is used. It is kept in a field so onPostExecute can reach
			// the callback.
			ref = params[0];
			int result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
			
			// The status is stored before the callback runs, so the callback and later
			// AsyncTTLCache.get calls see it.
			ref.getCacheable().setLastResult(result);
			if(ref.getCallback() != null)
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
			
			return result;
		}
		catch(Exception e){
			ErrorHandler.handleException(e);
		}
	
		// An exception thrown before setLastResult leaves the old status on the cacheable.
		// onCompleteUI still receives RESULT_FAIL_UNKNOWN if ref was set.
		return Result.RESULT_FAIL_UNKNOWN;
	}
	@Override
	protected void onPostExecute(Integer result){
		// A cancelled AsyncTask gets onCancelled instead of this, so onCompleteUI is skipped then.
		if(ref != null && ref.getCallback() != null)
			ref.getCallback().onCompleteUI(ref.getCacheable(), result);		
	}
}
