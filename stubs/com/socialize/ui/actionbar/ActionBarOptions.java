// Stand-in for the Socialize SDK: options for showing the action bar, which is not rebuilt here,
// so they change nothing.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	public void setAddScrollView(boolean addScrollView) {
	}
}
