// Stand-in for the Flurry analytics SDK: sends nothing; keeps in static state whether a session
// is open, the events logged with their parameters and the errors reported, so tests can read
// them (reset() clears it).
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	/**
	 * One logged event with its parameters.
	 */
	public static class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params;
		}
	}

	/**
	 * One reported error.
	 */
	public static class ErrorReport {
		public final String errorId;
		public final String message;
		public final String errorClass;

		ErrorReport(String errorId, String message, String errorClass) {
			this.errorId = errorId;
			this.message = message;
			this.errorClass = errorClass;
		}
	}

	private static boolean sessionOpen = false;
	private static final List<Event> events = new ArrayList<Event>();
	private static final List<ErrorReport> errors = new ArrayList<ErrorReport>();

	/**
	 * Ignored here, so onEndSession closes at once; in Flurry this sets how long an ended session
	 * may continue.
	 */
	public static synchronized void setContinueSessionMillis(long millis) {
	}

	public static synchronized void onStartSession(Context context, String key) {
		sessionOpen = true;
	}

	public static synchronized void onEndSession(Context context) {
		sessionOpen = false;
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		events.add(new Event(eventId, parameters));
	}

	public static synchronized void onError(String errorId, String message, String errorClass) {
		errors.add(new ErrorReport(errorId, message, errorClass));
	}

	public static synchronized boolean isSessionOpen() {
		return sessionOpen;
	}

	public static synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}

	public static synchronized List<ErrorReport> getErrors() {
		return new ArrayList<ErrorReport>(errors);
	}

	/**
	 * Clears everything kept, for tests.
	 */
	public static synchronized void reset() {
		sessionOpen = false;
		events.clear();
		errors.clear();
	}
}
