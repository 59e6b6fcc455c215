// Stand-in for the Socialize SDK: a thing people can share or comment on, named by a key.
package com.socialize.entity;

public class Entity {

	private final String key;
	private final String displayName;
	private String metaData;

	private Entity(String key, String displayName) {
		this.key = key;
		this.displayName = displayName;
	}

	public static Entity newInstance(String key, String name) {
		return new Entity(key, name);
	}

	public String getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
