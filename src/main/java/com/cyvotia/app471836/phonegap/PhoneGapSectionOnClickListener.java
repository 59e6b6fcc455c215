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
        // The position is the result code, so the caller receives the index of the tapped section.
        source.setResult(position);
        source.finish();
        // Zero animations make the close look instant.
        source.overridePendingTransition(0,0);
	}
}
