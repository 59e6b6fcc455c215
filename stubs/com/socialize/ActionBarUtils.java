// Stand-in for the Socialize SDK: showActionBar gives back the layout it is handed, inflated
// (no bar is built), and keeps the last entity shown.
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarListener;
import com.socialize.ui.actionbar.ActionBarOptions;

public class ActionBarUtils {

	private static Entity lastEntity;

	public static View showActionBar(Activity parent, int resId, Entity entity, ActionBarOptions options, ActionBarListener listener) {
		lastEntity = entity;
		return LayoutInflater.from(parent).inflate(resId, null);
	}

	public static Entity getLastEntity() {
		return lastEntity;
	}
}
