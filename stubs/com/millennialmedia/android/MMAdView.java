// Stand-in for the Millennial Media ads SDK: a blank View; no ad is fetched.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
	}

	public void callForAd() {
	}
}
