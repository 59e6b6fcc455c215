/*
 * Handles taps in the section list in three steps. It closes the sliding drawer if the screen has
 * one, refreshes the ad when an ad view was given, then looks up the tapped section by position
 * and calls goToSection. The default goToSection asks the view system for a view type matching the
 * section type and sends the history system to the section's URL. Subclasses can replace that last
 * step.
 */
package com.cyvotia.app471836.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.BaseActivity;
import com.cyvotia.app471836.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener {
	protected Activity source;
	private List<Section> sections;
	
	private View adView;

	
	public SectionOnClickListener(Activity source, View ad) {
		this.source = source;
		this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
		this.adView = ad;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
		if (drawer != null) {
			drawer.close();
		}
		
		if (adView != null) {
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
		}
		
		Section section = sections.get(position);
        goToSection(section, position);
	}
	
    protected void goToSection(Section section, int position) {
        int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
        // This default needs source to be a BaseActivity, or the cast fails.
        SystemManager.getInstance().getHistorySystem().go((BaseActivity) source, section.getUrl(), section.getSectionName(), type);
    }

}
