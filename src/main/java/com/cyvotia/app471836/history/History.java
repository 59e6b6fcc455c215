/*
 * Keeps a bounded back-stack of visited locations: add() pushes the current location onto the
 * stack and makes the new one current, and previous() pops the stack into the current slot,
 * dropping the old current entry. size() counts the stack plus the current entry, and eviction in
 * add() uses that total. contains(String) fills one shared holder object under the instance lock
 * before doing the same check as the other contains overload.
 */
package com.cyvotia.app471836.history;

import java.util.Stack;

public class History {
	private int maxHistory=10;
	
	private HistoryLocation lastLocation;
	
	private final HistoryLocation holder = new HistoryLocation();
	
	private Stack<HistoryLocation> history = new Stack<HistoryLocation>();
	
	public HistoryLocation add(String url, String section, int view){
		// Evicts the oldest entries first; size() includes the current entry, so with the default
		// of 10 at most nine stay on the stack. An empty stack has nothing left to evict.
		while (size()>=maxHistory && !history.isEmpty()) {
			history.remove(history.firstElement());
		}
		HistoryLocation loc = new HistoryLocation();
		loc.url = url;
		loc.view = view;
		loc.section = section;
		if (lastLocation != null) {
			history.add(lastLocation);
		}
		lastLocation = loc;
		return loc;
	}
	
	public HistoryLocation previous() {
		HistoryLocation location = null;
		if (history.size() == 0) {
			location = null;
		} else {
			lastLocation = history.pop();
			location = lastLocation;
		}
		return location;
	}
	
	public HistoryLocation peekPrevious() {
		return history.size() == 0 ? null : history.peek();
	}
	
	public final int size() {
		return history.size() + (lastLocation == null ? 0 : 1);
	}
	
	public final synchronized boolean contains(String url) {
		holder.url = url;
		return contains(holder);
	}
	
	public final boolean contains(HistoryLocation location) {
		// Stack entries are matched through HistoryLocation.equals, while the current entry is
		// matched by url alone.
		return history.contains(location) ? true : (lastLocation == null ? false : lastLocation.url.equals(location.url));
	}

	public final int getMaxHistory() {
		return maxHistory;
	}

	public final void setMaxHistory(int maxHistory) {
		this.maxHistory = maxHistory;
	}
}
