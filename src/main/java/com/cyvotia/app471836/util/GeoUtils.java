package com.cyvotia.app471836.util;

import android.location.Address;

public final class GeoUtils {

	/**
	 * Joins feature name, address lines, locality, admin area and country with single spaces,
	 * skipping null parts.
	 */
	public static final String getAddressForMaps(final Address address) {
		final StringBuilder gl = new StringBuilder();
		if (!StringUtils.isNull(address.getFeatureName())) {
			gl.append(address.getFeatureName());
			gl.append(" ");
		}
		// getMaxAddressLineIndex is inclusive and is -1 when there are no lines.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtils.isNull(address.getAddressLine(i))) {
				gl.append(address.getAddressLine(i));
				gl.append(" ");
			}
		}
		if (!StringUtils.isNull(address.getLocality())) {
			gl.append(address.getLocality());
			gl.append(" ");
		}
		if (!StringUtils.isNull(address.getAdminArea())) {
			gl.append(address.getAdminArea());
			gl.append(" ");
		}
		if (!StringUtils.isNull(address.getCountryName())) {
			gl.append(address.getCountryName());
			gl.append(" ");
		}
		return gl.toString().trim();
	}

}
