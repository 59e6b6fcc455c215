/*
 * Starts the app by creating the configuration system and, only when the config supplies both an
 * Urban Airship key and secret, configuring Airship for production over the helium transport with
 * in-app purchase off, then taking off and enabling push.
 */
package com.cyvotia.app471836;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();

		try
		{
			// The first getInstance call builds every system, but only the config system is
			// created here, so the AppConfig read next comes from a created config system.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			String key = config.getUrbanAirshipKey();
			String secret = config.getUrbanAirshipSecret();
			
			if (StringUtils.isEmpty(key) || StringUtils.isEmpty(secret))
			{
				Log.w("CyvoTia", "No key or secret found to Urban Airship config");
			}
			else
			{
				// Urban Airship: set up and start Push
				AirshipConfigOptions airshipConfig = AirshipConfigOptions.loadDefaultOptions(this);
				airshipConfig.transport = "helium";
				airshipConfig.productionAppKey = key;
				airshipConfig.productionAppSecret = secret;
			    
				airshipConfig.iapEnabled = false;
				
				airshipConfig.inProduction = true;
			    
				UAirship.takeOff(this, airshipConfig);
				
				PushManager.enablePush();
				
				// Display the Urban Airship ID
				PushPreferences pushPrefs = PushManager.shared().getPreferences();
				Log.i("CyvoTia", "UA App ID: " + pushPrefs.getPushId());
			}
		}
		catch (Exception e)
		{
			// Any failure, including one in takeOff, is only printed, so application start-up
			// continues without push.
			e.printStackTrace();
		}
	}
}
