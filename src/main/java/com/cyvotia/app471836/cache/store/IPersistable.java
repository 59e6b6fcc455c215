package com.cyvotia.app471836.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * An interface objects can implement to allow them to be saved to a persistant store
 *
 */
public interface IPersistable {
	
	/**
	 * Called once after reflective construction, before deserialize.
	 */
	public void init(Context context);
	public void deserialize(Context context, Map<String, String> data);
	public Map<String, String> serialize(Context context);
}
