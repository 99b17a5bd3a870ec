/**
 * Stand-in for the mediation SDK's logger (minified as c.g.d.o1.b_2): API.e(message) logs an
 * error to standard error and keeps the last messages for tests to read.
 */
package c.g.d.o1;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class b_2 {

	/** The logger for API misuse. */
	public static final b_2 API = new b_2("API");

	private static final int KEPT_MESSAGES = 50;

	private final String tag;
	private final Deque<String> errors = new ArrayDeque<>();

	private b_2(String tag) {
		this.tag = tag;
	}

	/** Logs an error message. */
	public synchronized void e(String message) {
		System.err.println(tag + " E: " + message);
		errors.addLast(message);
		if (errors.size() > KEPT_MESSAGES) errors.removeFirst();
	}

	/** The last error messages, oldest first. */
	public synchronized List<String> getErrors() {
		return new ArrayList<>(errors);
	}

	public synchronized void clear() {
		errors.clear();
	}
}
