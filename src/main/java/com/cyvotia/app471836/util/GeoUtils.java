/*
 * Joins an Address into one space-separated line for map lookups: feature name, every address
 * line, locality, admin area, then country, skipping any part that StringUtils.isNull rejects.
 */
package com.cyvotia.app471836.util;

import android.location.Address;

public final class GeoUtils {

	public static final String getAddressForMaps(final Address address) {
		final StringBuilder builder = new StringBuilder();
		if (!StringUtils.isNull(address.getFeatureName())) {
			builder.append(address.getFeatureName());
			builder.append(" ");
		}
		// The bound is inclusive because getMaxAddressLineIndex is an index; it is -1 when there
		// are no lines, so the loop does not run.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtils.isNull(address.getAddressLine(i))) {
				builder.append(address.getAddressLine(i));
				builder.append(" ");
			}
		}
		if (!StringUtils.isNull(address.getLocality())) {
			builder.append(address.getLocality());
			builder.append(" ");
		}
		if (!StringUtils.isNull(address.getAdminArea())) {
			builder.append(address.getAdminArea());
			builder.append(" ");
		}
		if (!StringUtils.isNull(address.getCountryName())) {
			builder.append(address.getCountryName());
			builder.append(" ");
		}
		// Trim removes the trailing space left by the last appended part.
		return builder.toString().trim();
	}

}
