/*
 * Holds the app configuration in package-private fields that AssetJSONConfigLoader.parse fills.
 * Everything outside the package reads it through the final getters.
 */
package com.cyvotia.app471836.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app config as the loaders read it; sections are keyed by URL in config order.
 */
public class AppConfig {
	int appID;
	String appName;
	String buildID;
	String user;
	String version;
	String cyvotiaHost;
	String deviceID;
	String adType;
	String adTag;
	String adUponDisplayType;
	String urbanAirshipKey;
	String urbanAirshipSecret;
	boolean socializeEnabled;
	String socializeConsumerKey;
	String socializeConsumerSecret;
	String facebookAppId;
	boolean allowUntrustedSslCertificates;
	/**
	 * Created here so that parse can use each Theme getter as the default before overriding it
	 * with a JSON color.
	 */
	Theme theme = new Theme();
	/**
	 * Keyed by section URL. A later section with the same URL replaces the earlier one but keeps
	 * its place in iteration order.
	 */
	final Map<String, Section> sections = new LinkedHashMap<String, Section>();
	Section homeSection;

	public final int getAppID() {
		return appID;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getBuildID() {
		return buildID;
	}

	public final String getUser() {
		return user;
	}

	public final String getVersion() {
		return version;
	}

	public final String getCyvotiaHost() {
		return cyvotiaHost;
	}

	public final String getDeviceID() {
		return deviceID;
	}

	public final String getAdType() {
		return adType;
	}

	public final String getAdTag() {
		return adTag;
	}

	public final String getAdUponDisplayType() {
		return adUponDisplayType;
	}

	public final String getUrbanAirshipKey() {
		return urbanAirshipKey;
	}

	public final String getUrbanAirshipSecret() {
		return urbanAirshipSecret;
	}

	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}

	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}

	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}

	public final String getFacebookAppId() {
		return facebookAppId;
	}

	public final boolean getAllowUntrustedSslCertificates() {
		return allowUntrustedSslCertificates;
	}

	public final Theme getTheme() {
		return theme;
	}

	/**
	 * Returns the map itself, not a copy, so changes made by a caller are seen by every later
	 * reader.
	 */
	public final Map<String, Section> getSections() {
		return sections;
	}

	/**
	 * The section marked home, else the first one.
	 */
	public final Section getHomeSection() {
		// Null when the config lists no sections.
		return homeSection;
	}
}
