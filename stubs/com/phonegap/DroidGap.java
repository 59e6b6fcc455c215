// Stand-in for the PhoneGap library: an Activity whose loadUrl shows the page in a WebView set as
// its content; there is no JavaScript bridge.
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {

	private WebView appView;
	private String url;

	public void loadUrl(String url) {
		this.url = url;
		if (appView == null) {
			appView = new WebView(this);
			setContentView(appView);
		}
		appView.loadUrl(url);
	}

	/**
	 * The url last loaded, or null.
	 */
	public String getUrl() {
		return url;
	}
}
