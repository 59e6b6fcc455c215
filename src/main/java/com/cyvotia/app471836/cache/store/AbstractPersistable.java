package com.cyvotia.app471836.cache.store;

import android.content.Context;

/**
 * Base that gives every persistable an empty init, so subclasses override only when they need
 * setup.
 */
public abstract class AbstractPersistable implements IPersistable {

	public void init(Context context) {
		// do nothing... a simple null implementation
	}

}
