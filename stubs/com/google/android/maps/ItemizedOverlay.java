// Stand-in for the Google Maps add-on: an Overlay holding items; populate() reads them in
// through createItem/size, and getItem reads them back.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/**
	 * The marker is not drawn here.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Replaces the kept items with the ones createItem gives for 0 .. size() - 1.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * An item as it was read by the last populate().
	 */
	public Item getItem(int position) {
		return items.get(position);
	}
}
