/**
 * Stand-in for the consent SDK's consent form (minified as c.e.b.c.b_2): showing it and having it
 * dismissed records the user's answer, consent obtained with the type last chosen (by default
 * non-personalized), in the application's consent information; nothing is displayed.
 */
package c.e.b.c;

import android.app.Activity;

import com.calrator.shologuti.standin.MainThread;

public final class b_2 {

	private static int chosenType = c_2.TYPE_NON_PERSONALIZED;
	private static String nextDismissFailure;

	private final c_2 information;
	private int showCount;

	b_2(c_2 information) {
		this.information = information;
	}

	/** Shows the form; its dismissal is delivered on the main looper, with null or an error. */
	public void a(Activity activity, a_2 onDismissed) {
		int type;
		String failure;
		synchronized (b_2.class) {
			type = chosenType;
			failure = nextDismissFailure;
			nextDismissFailure = null;
		}
		synchronized (this) {
			showCount++;
		}
		MainThread.post(() -> {
			if (failure != null) {
				onDismissed.a(new e_2(e_2.INTERNAL_ERROR, failure));
				return;
			}
			information.recordAnswer(type);
			onDismissed.a(null);
		});
	}

	/** How many times this form was shown. */
	public synchronized int getShowCount() {
		return showCount;
	}

	/** Test control: the consent type the user chooses on the forms dismissed from now on. */
	public static synchronized void chooseType(int type) {
		chosenType = type;
	}

	/** Test control: the next form dismissal fails with this message and records nothing. */
	public static synchronized void failNextDismiss(String message) {
		nextDismissFailure = message;
	}

	static synchronized void resetAnswers() {
		chosenType = c_2.TYPE_NON_PERSONALIZED;
		nextDismissFailure = null;
	}

	/** Told when the form was dismissed: null, or the error that prevented it. */
	public interface a_2 {

		void a(e_2 errorOrNull);
	}
}
