// Stand-in for the Google Maps add-on: keeps the centre and span a map was asked to show.
package com.google.android.maps;

public class MapController {

	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	MapController() {
	}

	/**
	 * Sets the centre at once, where the add-on's animateTo pans the map there over time.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	/**
	 * Spans are in microdegrees.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latSpanE6;
	}

	public int getLongitudeSpan() {
		return lonSpanE6;
	}
}
