package com.cyvotia.app471836.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app471836.config.Section;
import com.cyvotia.app471836.section.SectionOnClickListener;

/**
 * Instead of navigating, this listener hands the chosen index back to the caller as the activity
 * result.
 */
public class PhoneGapSectionOnClickListener extends SectionOnClickListener {
	
	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}

	@Override
	protected void goToSection(Section section, int position) {
        // The result code is RESULT_FIRST_USER plus the index of the tapped section, so a tap on
        // the first section is not read as RESULT_CANCELED.
        source.setResult(Activity.RESULT_FIRST_USER + position);
        source.finish();
        // Zero animations make the close look instant.
        source.overridePendingTransition(0,0);
	}
}
