/*
 * Builds an AppConfig from a JSON asset. loadConfig opens the named asset, reads it into a
 * JSONObject and hands it to parse. parse copies the top-level keys into AppConfig's fields,
 * overlays theme colors on Theme's defaults, and collects the sections in order while picking the
 * home section. parse is protected and final, so a subclass can feed it JSON from another source.
 */
package com.cyvotia.app471836.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app471836.util.JSONUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app config from a JSON file in the assets.
 */
public class AssetJSONConfigLoader {
	private final String fileName;

	public AssetJSONConfigLoader(final String fileName) {
		this.fileName = fileName;
	}

	public AppConfig loadConfig(final Context context) throws Exception {
		InputStream in = context.getAssets().open(fileName);
		try {
			// The finally block closes the stream even when reading or parsing throws, and the
			// exception still reaches the caller.
			return parse(context, JSONUtils.read(in));
		} finally {
			in.close();
		}
	}

	protected final String getFileName() {
		return fileName;
	}

	/**
	 * The keys are the getters' property names; "theme" holds Theme's and "sections" lists the
	 * sections.
	 */
	protected final AppConfig parse(final Context context, final JSONObject json) throws JSONException {
		AppConfig config = new AppConfig();
		// optInt yields 0 when appID is missing or is not a number.
		config.appID = json.optInt("appID");
		config.appName = JSONUtils.getStringValue(json, "appName");
		config.buildID = JSONUtils.getStringValue(json, "buildID");
		config.user = JSONUtils.getStringValue(json, "user");
		config.version = JSONUtils.getStringValue(json, "version");
		config.cyvotiaHost = JSONUtils.getStringValue(json, "cyvotiaHost");
		config.adType = JSONUtils.getStringValue(json, "adType");
		config.adTag = JSONUtils.getStringValue(json, "adTag");
		config.adUponDisplayType = JSONUtils.getStringValue(json, "adUponDisplayType");
		config.urbanAirshipKey = JSONUtils.getStringValue(json, "urbanAirshipKey");
		config.urbanAirshipSecret = JSONUtils.getStringValue(json, "urbanAirshipSecret");
		config.socializeEnabled = JSONUtils.getBooleanValue(json, "socializeEnabled");
		config.socializeConsumerKey = JSONUtils.getStringValue(json, "socializeConsumerKey");
		config.socializeConsumerSecret = JSONUtils.getStringValue(json, "socializeConsumerSecret");
		config.facebookAppId = JSONUtils.getStringValue(json, "facebookAppId");
		config.allowUntrustedSslCertificates = JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates");
		// The device ID does not come from the JSON; it comes from the system's ANDROID_ID
		// setting.
		config.deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		JSONObject theme = json.optJSONObject("theme");
		if (theme != null) {
			// Each color keeps its Theme default unless the key exists. A value that
			// Color.parseColor cannot read throws IllegalArgumentException out of parse.
			config.theme.setHeaderBGColor(getColor(theme, "headerBGColor", config.theme.getHeaderBGColor()));
			config.theme.setSectionHeaderBGColor(getColor(theme, "sectionHeaderBGColor", config.theme.getSectionHeaderBGColor()));
			config.theme.setHeaderTitleColor(getColor(theme, "headerTitleColor", config.theme.getHeaderTitleColor()));
			config.theme.setDescriptionColor(getColor(theme, "descriptionColor", config.theme.getDescriptionColor()));
			config.theme.setDescriptionTitleColor(getColor(theme, "descriptionTitleColor", config.theme.getDescriptionTitleColor()));
			// Besides the parsed int, the raw descriptionTitleColor string is stored as it was
			// given.
			if (theme.has("descriptionTitleColor")) {
				config.theme.setDescriptionTitleColorHTMLRGB(theme.getString("descriptionTitleColor"));
			}
			config.theme.setHasHeader(JSONUtils.getBooleanValue(theme, "hasHeader"));
			config.theme.setHeaderImageUrl((String) JSONUtils.getValue(theme, "headerImageUrl"));
		}

		JSONArray sections = json.optJSONArray("sections");
		boolean homeFound = false;
		// A missing sections array leaves sections empty and homeSection null. An element that is
		// not an object makes getJSONObject throw.
		for (int i = 0; sections != null && i < sections.length(); i++) {
			JSONObject item = sections.getJSONObject(i);
			Section section = new Section();
			section.sectionName = JSONUtils.getStringValue(item, "sectionName");
			section.url = JSONUtils.getStringValue(item, "url");
			section.sectionType = JSONUtils.getStringValue(item, "sectionType");
			section.iconPath = (String) JSONUtils.getValue(item, "iconPath");
			config.sections.put(section.url, section);
			boolean home = JSONUtils.getBooleanValue(item, "home");
			// The first section stands as home until one marked home appears, and homeFound then
			// keeps that one. For sections A, B (home) and C (home): A is picked, then B replaces
			// it, and C is skipped, so B is home.
			if (config.homeSection == null || (home && !homeFound)) {
				config.homeSection = section;
				homeFound = home;
			}
		}
		return config;
	}

	private static int getColor(final JSONObject json, final String key, final int defaultColor) throws JSONException {
		// Only the key's presence is checked, so a present key is always parsed and an absent one
		// returns the default.
		return json.has(key) ? Color.parseColor(json.getString(key)) : defaultColor;
	}
}
