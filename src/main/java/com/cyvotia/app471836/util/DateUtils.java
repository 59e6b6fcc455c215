/*
 * Shared date formats for feed entries, plus a parser that tries an RFC 822 style pattern with
 * seconds, then ISO 8601, then the same pattern without seconds. When all three fail, it logs the
 * date and returns null.
 */
package com.cyvotia.app471836.util;

import com.cyvotia.app471836.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	/**
	 * English locale so day and month names such as Mon and Jan parse whatever the device
	 * language; the display formatters below use the default locale.
	 */
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat(
			"dd MMM yyyy h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat(
			"h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat(
			"MM/dd h:mm a");
	public static final DateFormat ISO8601 = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSz");

	/**
	 * Rewrites the zone so the z pattern can read it: a trailing Z becomes GMT-00:00, and a +hh:mm
	 * suffix gets GMT in front, e.g. ...00.000+02:00 becomes ...00.000GMT+02:00.
	 */
	public static Date parseISO8601(String date) throws ParseException {
		if (date.endsWith("Z"))
			date = date.substring(0, date.length() - 1) + "GMT-00:00";
		else {
			// Assumes a six-character "+hh:mm" suffix; a shorter string throws
			// StringIndexOutOfBoundsException, which parseRSSDate catches.
			date = date.substring(0, date.length() - 6)
					+ "GMT"
					+ date.substring(date.length() - 6, date.length());
		}
		return ISO8601.parse(date);
	}

	public static Date parseRSSDate(final String date) {
		try {
			return FEED_ENTRY_PARSER.parse(date);
		} catch (final Exception ignore) {
			try {
				return parseISO8601(date);
			} catch (final Exception e) {
				try {
					return FEED_ENTRY_PARSER_ALT.parse(date);
				} catch (final ParseException e1) {
					// Only the first parser's exception is logged, together with the date string.
					ErrorHandler.handleWarning(date, ignore);
					return null;
				}
			}
		}
	}

}
