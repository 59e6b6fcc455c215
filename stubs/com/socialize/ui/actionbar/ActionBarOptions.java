// Stand-in for the Socialize SDK: options for showing the action bar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	private boolean addScrollView;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}
