// Stand-in for the Urban Airship SDK: the push Service; it only keeps whether it was started
// (and not destroyed since) and offers no binding.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	private boolean started = false;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		started = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
