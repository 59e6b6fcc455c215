// Stand-in for the Socialize SDK: a map of settings; credentials and the Facebook id are kept
// under the same property names the app writes to socialize.properties.
package com.socialize.config;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	private final Map<String, String> properties = new HashMap<String, String>();

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}
}
