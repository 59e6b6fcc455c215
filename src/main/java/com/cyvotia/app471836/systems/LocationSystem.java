package com.cyvotia.app471836.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the newest last known location of the device's enabled location providers.
 */
public class LocationSystem extends BaseSystem {
	private LocationManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service makes creation report failure.
		return manager != null;
	}

	/**
	 * Null when no provider has a location or the app may not read it.
	 */
	public Location getLocation() {
		Location best = null;
		try {
			// Only enabled providers count; of their cached fixes the one with the latest
			// timestamp wins, so an old fix loses to a newer one from another provider.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// The search stops here, but a fix found before the refused provider is still
			// returned.
			LogSystem.getLogger().warn("No permission to read the location");
		}
		return best;
	}
}
