/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics: records every logged event with its
 * parameters, in order, for tests to read back; nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.calrator.shologuti.standin.RecordedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	private final List<RecordedEvent> events = new ArrayList<>();

	private FirebaseAnalytics() {
	}

	public static FirebaseAnalytics getInstance(Context context) {
		// The context is ignored, and one instance always serves every caller; the real
		// getInstance uses it to set up its instance.
		return INSTANCE;
	}

	/** Records the event; its parameters are kept sorted by key. */
	@SuppressWarnings("deprecation")
	public synchronized void logEvent(String name, Bundle params) {
		Map<String, Object> values = new TreeMap<>();
		if (params != null) {
			for (String key : params.keySet()) values.put(key, params.get(key));
		}
		events.add(new RecordedEvent(name, values));
	}

	/** The events logged so far, oldest first. */
	public synchronized List<RecordedEvent> getLoggedEvents() {
		return new ArrayList<>(events);
	}

	/** Forgets every recorded event (for tests). */
	public static void reset() {
		synchronized (INSTANCE) {
			INSTANCE.events.clear();
		}
	}
}
