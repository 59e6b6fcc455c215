package com.cyvotia.app471836.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The marked points shown on a map screen, drawn with one marker.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Items are only appended, so an index passed to createItem keeps naming the same item.
	 */
	private final ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	/**
	 * Keeps the item and populates again, so the overlay shows it.
	 */
	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		// populate makes the overlay read size and createItem again; without it a new item is not
		// drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}
}
