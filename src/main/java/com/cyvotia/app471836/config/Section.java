package com.cyvotia.app471836.config;

/**
 * One section of the app config; its type is rss, album, html or message.
 */
public class Section {
	String sectionName;
	/**
	 * Key of the section in AppConfig.sections.
	 */
	String url;
	String sectionType;
	String iconPath;

	public final String getSectionName() {
		return sectionName;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSectionType() {
		return sectionType;
	}

	/**
	 * File name under assets/tabbar_images, or null for none.
	 */
	public final String getIconPath() {
		return iconPath;
	}
}
