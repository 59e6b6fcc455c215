/*
 * Builds the screen for a web section from three parts: a tab host with one tab running
 * PhoneGapActivityGroup, a section list, and an optional ad banner. The starting intent's extras
 * pass unchanged through the tab intent to the group and then on to PhoneGapActivity. When ads are
 * enabled, the ad view is created first and only added to the marker layout after an update
 * succeeds. The same view goes to the section listener, so a section tap refreshes it, and
 * onDestroy detaches and releases it.
 */
package com.cyvotia.app471836.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.section.Sections;
import com.cyvotia.app471836.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	private View adView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.phonegap_view);
		getWindow().setWindowAnimations(0);

		String section = this.getIntent().getExtras().getString("section");
		
		
		// The slider label only changes when the extra is present; otherwise the layout's own text
		// stays.
		if (section != null) {
            TextView sliderText = (TextView) findViewById(R.id.slider_text);
            sliderText.setText(section);
		}
		
	    TabHost tabHost = getTabHost();
	    Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
	    intent.putExtras(this.getIntent().getExtras());
	    TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(intent);
	    
	    tabHost.addTab(spec);
	    tabHost.setCurrentTab(0);
	    
	    final LinearLayout marker = (LinearLayout) this.findViewById(R.id.ad_marker);
	    
	    if (SystemManager.getInstance().getAdSystem().isEnabled()) {
	        adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

	        IAdUpdateCallback callback = new IAdUpdateCallback() {
	            @Override
	            public void onAdUpdateSucceeded() {
	                marker.addView(adView);
	                marker.setVisibility(View.VISIBLE);
	            }

	            @Override
	            public void onAdUpdateFailed(int code, String error) {
	                LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + code + "], Msg [" + error + "]");
	            }
	        };
	        SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
	    }
	    
	    // adView is still null here when ads are disabled, and the listener then skips ad
	    // refreshes on taps.
	    PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);
	    Sections.initSections(this, listener);
	}
	
    @Override
    protected void onDestroy() {
        if (adView != null) {
            // getParent() is null if no ad ever arrived and addView never ran.
            ViewGroup vG = (ViewGroup) adView.getParent();
            if (vG != null) {
                vG.removeView(adView);
            }

            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    	// Closes without an exit animation, matching the window animations turned off in onCreate.
    	finish();
        overridePendingTransition(0,0);
    }	
}
