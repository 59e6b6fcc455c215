/*
 * Providable that just returns the URL fixed at construction.
 */
package com.cyvotia.app471836.provider;

public class SimpleUrlProvidable implements IProvidable {
	private String url;
	
	public SimpleUrlProvidable(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}

}
