/*
 * Builds the two configuration objects other systems read: SystemConfig from its shared instance,
 * and AppConfig from the bundled config.json asset. When config.live.enabled is on, a live loader
 * keyed by the local config's host and build id replaces that local AppConfig entirely. The live
 * loader fetches through a fallback downloader that is kept so teardown can destroy it.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.config.AssetJSONConfigLoader;
import com.cyvotia.app471836.config.LiveJSONConfigLoader;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.net.FallbackDownloader;
import com.cyvotia.app471836.net.HttpClientDownloader;
import com.cyvotia.app471836.net.URLDownloader;

/**
 * System for getting and managing configuration objects.
 */
public class ConfigSystem extends BaseSystem {
	private SystemConfig sysConfig;
	private AppConfig appConfig;
	private FallbackDownloader downloader;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Skips loading when both objects already exist; doOnDestroy nulls them, so a later create
		// loads them afresh.
		if (appConfig == null || sysConfig == null) {
			
			// Load internal config
			sysConfig = SystemConfig.getInstance();

			sysConfig.init(context);
			
			// Load local config as default
			final AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader(
					"config.json");
			appConfig = localLoader
					.loadConfig(context);

			// Load live config if enabled
			if (sysConfig.getBooleanProperty(
					"config.live.enabled", true)) {
				final String host = appConfig.getCyvotiaHost();
				final String buildId = appConfig.getBuildID();
				final LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", host, buildId);

				loader.init(context);

				// Live json
				downloader = new FallbackDownloader(
						new HttpClientDownloader(context),
						new URLDownloader(context));
				
				downloader.init(context);
				
				loader.setDownloader(downloader);
				
				// config.max.life falls back to -1 when unset.
				loader.setMaxLifeMinutes(sysConfig.getLongProperty(
						"config.max.life", -1l));

				appConfig = loader.loadConfig(context);
			}
			
		}
		
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		
		// After teardown both getters return null, which AnalyticsSystem.isEnabled treats as
		// disabled.
		sysConfig = null;
		appConfig = null;
		
		if (downloader != null) {
			downloader.destroy(context);
		}
	}

	public final AppConfig getAppConfig() {
		return appConfig;
	}

	public final SystemConfig getSysConfig() {
		return sysConfig;
	}
}
