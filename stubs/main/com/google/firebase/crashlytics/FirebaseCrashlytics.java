/**
 * Stand-in for Firebase Crashlytics' FirebaseCrashlytics: records the user id, custom keys and
 * non-fatal exceptions it is given, for tests to read back; nothing is sent.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {

	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private String userId;
	private final Map<String, String> customKeys = new LinkedHashMap<>();
	private final List<Throwable> recordedExceptions = new ArrayList<>();

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public synchronized void setUserId(String identifier) {
		userId = identifier;
	}

	/** Log lines only go with a crash report, which a stand-in never sends. */
	public synchronized void log(String message) {
	}

	public synchronized void setCustomKey(String key, String value) {
		// Every key and its whole value are kept here, while Crashlytics caps custom keys per
		// report and truncates long values.
		customKeys.put(key, value);
	}

	public synchronized void recordException(Throwable throwable) {
		if (throwable != null) recordedExceptions.add(throwable);
	}

	public synchronized String getUserId() {
		return userId;
	}

	/** The custom keys, each with its last value. */
	public synchronized Map<String, String> getCustomKeys() {
		return new LinkedHashMap<>(customKeys);
	}

	/** The recorded exceptions, oldest first. */
	public synchronized List<Throwable> getRecordedExceptions() {
		return new ArrayList<>(recordedExceptions);
	}

	/** Forgets everything recorded (for tests). */
	public static void reset() {
		synchronized (INSTANCE) {
			INSTANCE.userId = null;
			INSTANCE.customKeys.clear();
			INSTANCE.recordedExceptions.clear();
		}
	}
}
