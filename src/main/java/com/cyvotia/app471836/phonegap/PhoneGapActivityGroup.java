/*
 * Hosts PhoneGapActivity inside an activity group by copying this group's intent extras to the
 * child. It starts the child through the local activity manager under a fixed id and uses the
 * child's decor view as this group's content.
 */
package com.cyvotia.app471836.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, PhoneGapActivity.class);
		intent.putExtras(this.getIntent().getExtras());
		View view = getLocalActivityManager()
			.startActivity(
					"PhoneGapActivity", 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			)
			.getDecorView();
		this.setContentView(view);
	}	
}
