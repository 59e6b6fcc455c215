/*
 * Builds the AdUpon ad request URL as slash-separated key.value segments. The values come from
 * system config, app config, device data and, when known, the current location. A random number
 * makes the URL differ on each call, and the result always ends with a slash.
 */
package com.cyvotia.app471836.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.systems.LocationSystem;
import com.cyvotia.app471836.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {

    public String buildUrl(Context context) {

        SystemConfig sysConfig = SystemManager
                .getInstance().getConfigSystem()
                .getSysConfig();

        AppConfig appConfig = SystemManager
                .getInstance().getConfigSystem()
                .getAppConfig();

        StringBuilder sb = new StringBuilder();
        // The base URL comes from the ads.adupon.url property, with a built-in default when that
        // property is unset.
        sb.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
        String adUponDisplayType = appConfig
                .getAdUponDisplayType();
        // An empty display type, or "JS" in any case, selects the "j/" script path; anything else
        // selects "f/", matching how AdUponAdViewFactory loads the result.
        if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
            sb.append("j/");
        } else {
            sb.append("f/");
        }
        sb.append(sysConfig.getProperty("ads.adupon.network.id"));
        sb.append("/");
        sb
                .append(sysConfig.getProperty("ads.adupon.site.id"));
        // Fixed segments follow the network and site ids, including a 320 by 50 size.
        sb.append("/0/");
        sb.append("w.320/h.50/");

        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        sb.append("d.").append(deviceId).append("/");
        sb.append("mmn.").append(Build.DEVICE).append("/");
        // Math.random gives a value in [0, 1), so each request carries a different rn. segment.
        sb.append("rn.").append(String.valueOf(Math.random()));

        int appID = appConfig.getAppID();
        sb.append("/").append("aid.").append(String.valueOf(appID));
        String appName;
        try {
            // The name is URL-encoded so that spaces and slashes cannot break the path, for
            // example "My App" becomes "My+App". The raw name is kept only if UTF-8 is
            // unavailable.
            appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appName = appConfig.getAppName();
        }
        sb.append("/").append("app.").append(appName);

        // location
        LocationSystem locationSystem = SystemManager.getInstance()
                .getLocationSystem();
        // Latitude and longitude are added only when a location system exists and reports a
        // location; otherwise the lt. and lg. segments are left out.
        if (null != locationSystem) {
            Location location = locationSystem.getLocation();
            if (null != location) {
                sb.append("/").append("lt.").append(location.getLatitude())
                        .append("/").append("lg.").append(location.getLongitude());
            }
        }

        // For example, with network id 7, site id 9, app id 12, name My App and no location, the
        // result is the base plus
        // "j/7/9/0/w.320/h.50/d.<id>/mmn.<device>/rn.<random>/aid.12/app.My+App/".
        sb.append("/");
        return sb.toString();
    }
}
