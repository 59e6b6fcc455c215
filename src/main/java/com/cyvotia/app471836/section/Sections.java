/*
 * Static helpers that attach a new SectionAdapter and a click listener to a section list. The
 * adapter is kept in a static field so find can map a position back to its section.
 */
package com.cyvotia.app471836.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.config.Section;

public final class Sections {
	private static SectionAdapter adapter;
	
	public static final void initSections(Activity source, SectionOnClickListener listener) {
		ListView sectionList = (ListView) source.findViewById(R.id.section_list);
		initSections(source, sectionList, listener);
	}
	
	public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
		adapter = new SectionAdapter(source);
		sectionList.setAdapter(adapter);
		
		sectionList.setOnItemClickListener(listener);
	}
	
	/**
	 * Reads from the adapter made by the most recent initSections call, so one must have run
	 * first.
	 */
	public static final Section find(Activity source, int position) {
		return (Section) adapter.getItem(position);
	}
}
