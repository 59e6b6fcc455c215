package com.cyvotia.app471836.cache.remote;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.cache.async.IAsyncCacheable;
import com.cyvotia.app471836.cache.store.AndroidCachePersistable;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.provider.IProvidable;
import com.cyvotia.app471836.systems.ConnectionSystem;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used as the high end persistable that classes can
 * implement to extend for more pieces of data they need to store.
 *
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable {

	protected String url;
	/**
	 * Starts at a code that matches neither result test in loadData until a load sets it.
	 */
	protected int lastResult = Result.RESULT_NEW;
	protected int attempts = 0;
	protected long lastTimeLoadedFromProvider = -1;
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getLastResult() { return lastResult; }
	public void setLastResult(int result) { this.lastResult = result; }
	
	/**
	 * The file name is the MD5 hash of the url, so a null url must not reach here and equal urls
	 * share one file.
	 */
	public String getFileName() {
		return HashUtils.getMd5Hash(url);
	}
	
	/**
	 * Throws if "result" or "lastTimeLoadedFromProvider" is missing, since parse of null fails;
	 * serialize always writes both.
	 */
	public void deserialize(Context context, Map<String, String> data) {
		lastResult = Integer.parseInt(data.get("result"));
		lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
		url = data.get("url");
	}
	
	public Map<String, String> serialize(Context context) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("result", String.valueOf(lastResult));
		data.put("url", url);
		data.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
		return data;
	}
	
	@Override
	public<T> int loadData(Context context, ICallback<T> callback) {
		int result = loadFromLocalStore(context, callback);
		// the high bits of the result code tell success or failure
		if( (result & Result.MASK) == Result.RESULT_FAIL ) {
			result = doProviderLoad(context, callback);
			// Only a successful load records the load time.
			if( (result & Result.MASK) == Result.SUCCESS)
				lastTimeLoadedFromProvider = System.currentTimeMillis();
		}
		else if( result == Result.RESULT_SUCCESS_EXPIRED ) {
			LogSystem.getLogger().info(url+" has expired, force load from provider...");
			int newResult = doProviderLoad(context, callback);
			if( (newResult & Result.MASK) == Result.SUCCESS ) {
				lastTimeLoadedFromProvider = System.currentTimeMillis();
				result = newResult;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns RESULT_FAIL_NO_CONNECTION without calling the provider when the connection state is
	 * not CONNECTED.
	 */
	private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
		// make sure we are connected
		if( !SystemManager.getInstance().getConnectionSystem().getConnectionState().equals(ConnectionSystem.State.CONNECTED) ) {
			return Result.RESULT_FAIL_NO_CONNECTION;
		}
				
		return loadFromProvider(context, callback);
	}
	
	protected abstract<T> int loadFromProvider(Context context, ICallback<T> callback);
	
	
	protected abstract<T> int loadFromLocalStore(Context context, ICallback<T> callback);
	
	/**
	 * Returns true without reading any file; loading goes through loadData instead.
	 */
	public boolean restore(Context context) throws Exception {
		// skips the file based restore of the superclass
		return true;
	}
	
	public String getKey() {
		return this.url;
	}

	public final int getAttempts() {
		return this.attempts;
	}

	public final void incrementAttempts() {
		++this.attempts;
	}
	
	public final long getLastTimeLoadedFromProvider() {
		return lastTimeLoadedFromProvider;
	}
}
