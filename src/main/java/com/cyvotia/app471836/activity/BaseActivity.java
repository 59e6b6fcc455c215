/*
 * Common base for the app's activities. It hides the title bar, forwards the onCreate, onPause,
 * onResume and onDestroy lifecycle calls to SocializeUtils, and owns a Handler. The Handler is
 * bound to the looper of the thread that constructs the activity and passes every message to
 * handleThreadMessage, which subclasses override.
 */
package com.cyvotia.app471836.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app471836.socialize.SocializeUtils;

public class BaseActivity extends Activity
{

	/**
	 * Forwards thread messages to {@link #handleThreadMessage(Message)}.
	 */
	protected final Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			handleThreadMessage(msg);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why each subclass shown
		// calls super.onCreate before setting its layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SocializeUtils.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();		
		SocializeUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocializeUtils.onResume(this);
	}

	@Override
	protected void onDestroy() {		
		// Socialize is torn down before the framework's onDestroy runs.
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * The default does nothing, so any message sent to an activity that does not override this is
	 * dropped.
	 */
	protected void handleThreadMessage(Message msg)
	{
		// Override this
	}

	/**
	 * @return the Handler for this activity.
	 */
	public final Handler getMessageHandler()
	{
		return m_Handler;
	}

}
