/**
 * Stand-in for the analytics agent (minified as c.d.a.b_2): the builder a_2 starts it with an api
 * key, e(...) logs an event, g(...) starts a timed event and c(...) ends one. Everything is
 * recorded for tests to read back; nothing is sent.
 */
package c.d.a;

import android.content.Context;

import com.calrator.shologuti.standin.RecordedEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class b_2 {

	private static final List<RecordedEvent> events = new ArrayList<>();
	private static final List<String> timedEventsStarted = new ArrayList<>();
	private static final List<String> timedEventsEnded = new ArrayList<>();
	private static final Set<String> openTimedEvents = new LinkedHashSet<>();
	private static String apiKey;
	private static boolean logEnabled;
	private static boolean captureUncaughtExceptions;
	private static int starts;

	private b_2() {
	}

	/** Logs an event with its parameters. */
	public static synchronized void e(String event, Map<String, String> params) {
		events.add(new RecordedEvent(event, params == null ? null : new LinkedHashMap<>(params)));
	}

	/** Logs an event; a timed one stays open until c(event). */
	public static synchronized void g(String event, boolean timed) {
		events.add(new RecordedEvent(event, null));
		if (timed) {
			timedEventsStarted.add(event);
			openTimedEvents.add(event);
		}
	}

	/** Ends a timed event. */
	public static synchronized void c(String event) {
		timedEventsEnded.add(event);
		openTimedEvents.remove(event);
	}

	private static synchronized void start(String key, boolean log, boolean capture) {
		apiKey = key;
		logEnabled = log;
		captureUncaughtExceptions = capture;
		starts++;
	}

	/** Events logged by e and g, oldest first. */
	public static synchronized List<RecordedEvent> getEvents() {
		return new ArrayList<>(events);
	}

	public static synchronized List<String> getTimedEventsStarted() {
		return new ArrayList<>(timedEventsStarted);
	}

	public static synchronized List<String> getTimedEventsEnded() {
		return new ArrayList<>(timedEventsEnded);
	}

	/** Timed events started and not ended yet. */
	public static synchronized List<String> getOpenTimedEvents() {
		return new ArrayList<>(openTimedEvents);
	}

	/** The api key of the last start, or null. */
	public static synchronized String getApiKey() {
		return apiKey;
	}

	public static synchronized boolean isLogEnabled() {
		return logEnabled;
	}

	public static synchronized boolean isCaptureUncaughtExceptions() {
		return captureUncaughtExceptions;
	}

	/** How many times the agent was started. */
	public static synchronized int getStarts() {
		return starts;
	}

	/** Forgets everything recorded (for tests). */
	public static synchronized void clear() {
		events.clear();
		timedEventsStarted.clear();
		timedEventsEnded.clear();
		openTimedEvents.clear();
		apiKey = null;
		logEnabled = false;
		captureUncaughtExceptions = false;
		starts = 0;
	}

	/**
	 * The agent's builder. The call site sets both flags to true and does not tell them apart: c is
	 * taken to enable logging and b to capture uncaught exceptions.
	 */
	public static final class a_2 {

		private boolean logEnabled;
		private boolean captureUncaughtExceptions;

		/** Enables the agent's logging. */
		public a_2 c(boolean enabled) {
			logEnabled = enabled;
			return this;
		}

		/** Lets the agent capture uncaught exceptions. */
		public a_2 b(boolean capture) {
			captureUncaughtExceptions = capture;
			return this;
		}

		/** Starts the agent with the api key. */
		public void a(Context context, String apiKey) {
			start(apiKey, logEnabled, captureUncaughtExceptions);
		}
	}
}
