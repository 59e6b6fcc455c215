/*
 * Starts the audio service when the system is created and keeps the Context and Intent so
 * stopAudioService can stop it later. Before creation, the stop call does nothing because the
 * context is still null.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app471836.media.audio.AudioService;

public class AudioSystem extends BaseSystem {
	private Intent audioServiceIntent = null;
	private Context context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
    	audioServiceIntent = new Intent(context, AudioService.class);
    	context.startService(audioServiceIntent);
    	this.context = context;
  	
		
		return true;
	}
	
	public final void stopAudioService() {
		if (context != null) {
			context.stopService(audioServiceIntent);
		}
	}
}
