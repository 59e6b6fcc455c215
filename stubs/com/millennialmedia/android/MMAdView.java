// Stand-in for the Millennial Media ads SDK: a blank View that keeps what it was made with and
// counts the ads asked for; no ad is fetched.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	private final String apid;
	private final String adType;
	private final int refreshInterval;
	private final Hashtable<String, String> metaData;
	private int adCalls = 0;

	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
		this.apid = apid;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		this.metaData = metaData;
	}

	public void callForAd() {
		adCalls++;
	}

	public int getAdCalls() {
		return adCalls;
	}

	public String getApid() {
		return apid;
	}

	public String getAdType() {
		return adType;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public Hashtable<String, String> getMetaData() {
		return metaData;
	}
}
