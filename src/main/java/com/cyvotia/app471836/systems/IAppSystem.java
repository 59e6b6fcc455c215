package com.cyvotia.app471836.systems;

import android.content.Context;

/**
 * Interface to impose onCreate/destroy methods on System classes.
 */
public interface IAppSystem {

	/**
	 * Called when the system should create any long term resources or
	 * initialize internal values.
	 */
	void onCreate(Context context) throws Exception;

	/**
	 * Called when the system should destroy any long term resources or clean up
	 * internal values.
	 */
	void onDestroy(Context context) throws Exception;

	/**
	 * The lifecycle hooks below mirror the activity lifecycle. BaseSystem gives them empty
	 * defaults.
	 */
	void onStart(Context context) throws Exception;

	void onStop(Context context) throws Exception;

	void onPause(Context context) throws Exception;

	void onResume(Context context) throws Exception;

	/**
	 * Tells the system manager if this system should be auto-init or not.
	 * 
	 * @return True if should be auto-init
	 */
	boolean isAutoInit();
}
