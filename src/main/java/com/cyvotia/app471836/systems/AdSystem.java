/*
 * Registers ad view factories under fixed type keys and dispatches ad view creation and ad updates
 * to the factory matching the app config's ad type. On create it also computes an enabled flag
 * from the system config switch, a non-empty ad type and network availability. That flag is
 * exposed only through isEnabled, and the dispatch methods here do not consult it. A missing or
 * unsupported factory is logged on update and yields a plain empty View on creation.
 */
package com.cyvotia.app471836.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.ads.IAdViewFactory;
import com.cyvotia.app471836.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app471836.ads.custom.CustomAdViewFactory;
import com.cyvotia.app471836.ads.debug.DebugAdViewFactory;
import com.cyvotia.app471836.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app471836.util.ConnectionUtils;
import com.cyvotia.app471836.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * System for acquiring Ads.
 */
public class AdSystem extends BaseSystem {

	/**
	 * Lookups are exact, case-sensitive string matches, so a config value of "Debug" finds no
	 * factory.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
	private boolean enabled = true;

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {

		//
		// Register factories
		//

		factories.put("debug",
				new DebugAdViewFactory());
		factories.put("millennial",
				new MillennialAdViewFactory());
		factories.put("adupon",
				new AdUponAdViewFactory());
		factories.put("custom",
				new CustomAdViewFactory());

		final boolean sysEnabled = SystemManager
				.getInstance()
				.getConfigSystem()
				.getSysConfig()
				.getBooleanProperty("ads.enabled", true);
		final boolean hasAdType = !StringUtils.isNull(SystemManager
				.getInstance().getConfigSystem().getAppConfig().getAdType());
		final boolean network = ConnectionUtils.isNetworkAvailable(context);

		// All three must hold; for example, ads.enabled true with a non-empty type but no network
		// gives false.
		enabled = sysEnabled && hasAdType && network;

		if (!enabled) {
			if (LogSystem.getLogger().isDebugEnabled()) {
				if (!sysEnabled) {
					LogSystem.getLogger().debug(
							"Ads disabled in system level config");
				}

				if (!hasAdType) {
					LogSystem.getLogger().debug(
							"Ads disabled due to empty ad type");
				}

				if (!network) {
					LogSystem.getLogger().debug(
							"Ads disabled due to network connection loss");
				}
			}
		}

		// Returns true even when ads are disabled, so BaseSystem marks the system created and will
		// not rerun factory registration.
		return true;
	}

	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(
			final String adType) {
		// Returns null for an unregistered type; the type parameters are whatever the caller
		// assigns to.
		return (IAdViewFactory<T, V>) factories.get(adType);
	}

	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		final String adType = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getAdType();

		IAdViewFactory<Object, View> factory = getFactory(adType);

		if (factory != null) {
			if (factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger().warn(
						"Ad factory for ad type [" + adType
								+ "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn(
					"No ad factory found for ad type [" + adType + "]");
		}
	}

	public View createAdView(Activity parentActivity, View parentView) {
		final String adType = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getAdType();

		IAdViewFactory<Object, View> factory = getFactory(adType);

		View view;

		if (factory != null && factory.isSupported()) {
		  LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);
		} else {			
			// An empty placeholder keeps callers from ever receiving null.
			view = new View(parentActivity);
		}

		return view;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
