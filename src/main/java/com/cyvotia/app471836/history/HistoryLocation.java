package com.cyvotia.app471836.history;

/**
 * One visited section: its URL, its name and the view that shows it.
 */
public class HistoryLocation {
	/**
	 * Plain public fields; nothing here checks them.
	 */
	public String url;
	public String section;
	public int view;
}
