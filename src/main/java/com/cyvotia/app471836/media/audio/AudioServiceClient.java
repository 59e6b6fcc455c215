package com.cyvotia.app471836.media.audio;

/**
 * Reaches the running AudioService in-process; with no service running every call does nothing.
 */
public class AudioServiceClient
{
	private AudioService service;

	public void doBindService()
	{
		// Takes the instance running right now; null when no service exists, and then the other
		// calls do nothing.
		service = AudioService.getInstance();
	}

	/**
	 * Stops the bound service and releases its player.
	 */
	public void release()
	{
		if (service != null)
		{
			service.release();
		}
	}

	public void doUnbindService()
	{
		service = null;
	}
}
