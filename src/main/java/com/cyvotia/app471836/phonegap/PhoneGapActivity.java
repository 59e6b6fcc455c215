/*
 * Opens a bundled web page in the DroidGap view: the intent's "section" extra is passed through
 * HashUtils.getMd5Hash, and the result names the folder under www assets whose index.html loads.
 */
package com.cyvotia.app471836.phonegap;

import android.os.Bundle;

import com.cyvotia.app471836.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String section = this.getIntent().getExtras().getString("section");
        section = HashUtils.getMd5Hash(section);
        String path = "file:///android_asset/www/" + section + "/index.html";
        super.loadUrl(path);
    }
}
