/**
 * Stand-in for the consent SDK's entry point (minified as c.e.b.c.f_2): a(Context) gives the one
 * consent information of the application, b(...) loads a consent form, which succeeds only when a
 * form is available.
 */
package c.e.b.c;

import android.content.Context;

import com.calrator.shologuti.standin.MainThread;
import com.calrator.shologuti.standin.PerApplication;

public final class f_2 {

	private static final PerApplication<c_2> INFORMATION = new PerApplication<>();
	private static String nextFormLoadFailure;

	private f_2() {
	}

	/** The consent information of the context's application. */
	public static c_2 a(Context context) {
		return INFORMATION.get(context, c_2::new);
	}

	/** Loads a form; the result is delivered on the main looper. */
	public static void b(Context context, b_2 onLoaded, a_2 onFailure) {
		c_2 information = a(context);
		String failure;
		synchronized (f_2.class) {
			failure = nextFormLoadFailure;
			nextFormLoadFailure = null;
		}
		e_2 error = failure != null
				? new e_2(e_2.INTERNAL_ERROR, failure)
				: information.c() ? null : new e_2(e_2.INVALID_OPERATION, "No available form.");
		MainThread.post(() -> {
			if (error == null) {
				onLoaded.b(new c.e.b.c.b_2(information));
			} else {
				onFailure.a(error);
			}
		});
	}

	/** Test control: the next form load fails with this message. */
	public static synchronized void failNextFormLoad(String message) {
		nextFormLoadFailure = message;
	}

	/** Test control: forgets every application's consent information and every pending test answer. */
	public static synchronized void reset() {
		INFORMATION.clear();
		nextFormLoadFailure = null;
		c.e.b.c.b_2.resetAnswers();
	}

	/** Told when a form was loaded. */
	public interface b_2 {

		void b(c.e.b.c.b_2 form);
	}

	/** Told when a form load failed. */
	public interface a_2 {

		void a(e_2 error);
	}
}
