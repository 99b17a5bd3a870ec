/**
 * Stand-in for Firebase Crashlytics' FirebaseCrashlytics: records the user id, log lines, custom
 * keys and non-fatal exceptions it is given, for tests to read back; nothing is sent.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {

	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private String userId;
	private final List<String> logs = new ArrayList<>();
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

	public synchronized void log(String message) {
		logs.add(message);
	}

	public synchronized void setCustomKey(String key, String value) {
		customKeys.put(key, value);
	}

	public synchronized void recordException(Throwable throwable) {
		if (throwable != null) recordedExceptions.add(throwable);
	}

	public synchronized String getUserId() {
		return userId;
	}

	/** The log lines, oldest first. */
	public synchronized List<String> getLogs() {
		return new ArrayList<>(logs);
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
			INSTANCE.logs.clear();
			INSTANCE.customKeys.clear();
			INSTANCE.recordedExceptions.clear();
		}
	}
}
