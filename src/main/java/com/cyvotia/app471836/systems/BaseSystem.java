package com.cyvotia.app471836.systems;

import android.content.Context;

/**
 * Base class for systems.
 */
public abstract class BaseSystem implements IAppSystem {
	/**
	 * Package-private, so classes in this package can see the flag and change it.
	 */
	boolean created = false;

	@Override
	public final void onCreate(Context context) throws Exception {
		if (!created) {
			// If doOnCreate returns false, creation is attempted again on the next onCreate call.
			created = doOnCreate(context);
		}
	}

	@Override
	public void onStart(Context context)throws Exception {
		
	}

	@Override
	public void onStop(Context context) throws Exception {
		
	}
	
	@Override
	public void onPause(Context context) throws Exception {

	}
	
	@Override
	public void onResume(Context context) throws Exception {

	}	

	@Override
	public final void onDestroy(Context context) throws Exception {
		// The flag is cleared before teardown, so even a throwing doOnDestroy is never repeated.
		if (created) {
			created = false;
			doOnDestroy(context);
		}
	}

	/**
	 * Called when the system handles an {@link #onCreate(Context)} and has not
	 * been created yet.
	 * 
	 * @return True if created, false if not
	 */
	protected abstract boolean doOnCreate(Context context) throws Exception;

	/**
	 * Called when the system handles a {@link #onDestroy(Context)}. This method
	 * is called only after {@link #doOnCreate(Context)} returned true.
	 */
	protected void doOnDestroy(Context context) throws Exception {

	}

	/**
	 * Tells the system manager if this system should be auto-init or not.
	 * 
	 * @return True if should be auto-init
	 */
	public boolean isAutoInit() {
		return true;
	}
}
