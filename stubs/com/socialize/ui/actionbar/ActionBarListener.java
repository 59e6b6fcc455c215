// Stand-in for the Socialize SDK: the listener type showActionBar takes; the app passes null,
// so it has no methods here.
package com.socialize.ui.actionbar;

public interface ActionBarListener {
}
