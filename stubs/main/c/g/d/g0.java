/**
 * Stand-in for the mediation SDK's entry class (minified as c.g.d.g0): d(Activity) is its resume
 * and e(Activity) its pause; it keeps which activity was resumed and which was paused.
 */
package c.g.d;

import android.app.Activity;

public final class g0 {

	private static Activity resumedActivity;
	private static Activity pausedActivity;

	private g0() {
	}

	/** The SDK's resume. */
	public static synchronized void d(Activity activity) {
		resumedActivity = activity;
		if (pausedActivity == activity) pausedActivity = null;
	}

	/** The SDK's pause. */
	public static synchronized void e(Activity activity) {
		pausedActivity = activity;
		if (resumedActivity == activity) resumedActivity = null;
	}

	/** The activity resumed last and not paused since, or null. */
	public static synchronized Activity getResumedActivity() {
		return resumedActivity;
	}

	/** The activity paused last and not resumed since, or null. */
	public static synchronized Activity getPausedActivity() {
		return pausedActivity;
	}

	/** Forgets both activities (for tests). */
	public static synchronized void reset() {
		resumedActivity = null;
		pausedActivity = null;
	}

	/** An item type the SDK hands to its listeners; it carries nothing here. */
	public static class a_2 {
	}
}
