/**
 * Stand-in for the analytics agent (minified as c.d.a.b_2): the builder a_2 starts it with an api
 * key, e(...) logs an event, g(...) logs one that may be timed and c(...) ends a timed one. Events
 * are recorded for tests to read back; nothing is sent.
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
	private static final List<String> timedEventsEnded = new ArrayList<>();
	private static final Set<String> openTimedEvents = new LinkedHashSet<>();

	private b_2() {
	}

	/** Logs an event with its parameters. */
	public static synchronized void e(String event, Map<String, String> params) {
		events.add(new RecordedEvent(event, params == null ? null : new LinkedHashMap<>(params)));
	}

	/** Logs an event; a timed one stays open until c(event). */
	public static synchronized void g(String event, boolean timed) {
		events.add(new RecordedEvent(event, null));
		if (timed) openTimedEvents.add(event);
	}

	/** Ends a timed event. */
	public static synchronized void c(String event) {
		timedEventsEnded.add(event);
		openTimedEvents.remove(event);
	}

	/** Events logged by e and g, oldest first. */
	public static synchronized List<RecordedEvent> getEvents() {
		return new ArrayList<>(events);
	}

	public static synchronized List<String> getTimedEventsEnded() {
		return new ArrayList<>(timedEventsEnded);
	}

	/** Timed events started and not ended yet. */
	public static synchronized List<String> getOpenTimedEvents() {
		return new ArrayList<>(openTimedEvents);
	}

	/** Forgets everything recorded (for tests). */
	public static synchronized void clear() {
		events.clear();
		timedEventsEnded.clear();
		openTimedEvents.clear();
	}

	/**
	 * The agent's builder. The call site sets two flags to true (logging and crash capture, it
	 * seems); a stand-in that sends nothing has no use for them.
	 */
	public static final class a_2 {

		public a_2 c(boolean enabled) {
			return this;
		}

		public a_2 b(boolean enabled) {
			return this;
		}

		/** Starts the agent with the api key: this one records from the start. */
		public void a(Context context, String apiKey) {
		}
	}
}
