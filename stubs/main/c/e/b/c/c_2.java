/**
 * Stand-in for the consent SDK's consent information (minified as c.e.b.c.c_2): the consent
 * status, type and form availability of one application. An update request decides them, without
 * any network, from where the user is: the country of the device's locale (the activity's
 * configuration). A country of the EEA, the UK or Switzerland, or the debug geography EEA, makes
 * consent required (or keeps it obtained once given) with a form available; any other country makes
 * it not required with no form.
 */
package c.e.b.c;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.calrator.shologuti.standin.MainThread;

public final class c_2 {

	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_NOT_REQUIRED = 1;
	public static final int STATUS_REQUIRED = 2;
	public static final int STATUS_OBTAINED = 3;

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_NON_PERSONALIZED = 1;
	public static final int TYPE_PERSONALIZED = 2;

	/** The countries where consent is required: the EEA, the UK and Switzerland. */
	private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
			"LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
			"GB", "CH"));

	private int status = STATUS_UNKNOWN;
	private int type = TYPE_UNKNOWN;
	private boolean formAvailable;
	private String nextUpdateFailure;

	c_2() {
	}

	/** The consent status. */
	public synchronized int b() {
		return status;
	}

	/** The consent type. */
	public synchronized int d() {
		return type;
	}

	/** Whether a consent form is available. */
	public synchronized boolean c() {
		return formAvailable;
	}

	/** Requests an update; the result is delivered on the main looper. */
	public synchronized void a(Activity activity, d_2 parameters, b_2 onSuccess, a_2 onFailure) {
		String failure = nextUpdateFailure;
		nextUpdateFailure = null;
		MainThread.post(() -> {
			if (failure != null) {
				onFailure.a(new e_2(e_2.INTERNAL_ERROR, failure));
				return;
			}
			update(activity, parameters);
			onSuccess.a();
		});
	}

	private synchronized void update(Activity activity, d_2 parameters) {
		c.e.b.c.a_2 debug = parameters == null ? null : parameters.getDebugSettings();
		String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
		if (debug != null && debug.getDebugGeography() == c.e.b.c.a_2.DEBUG_GEOGRAPHY_EEA
				|| CONSENT_COUNTRIES.contains(country)) {
			if (status != STATUS_OBTAINED) status = STATUS_REQUIRED;
			formAvailable = true;
		} else {
			status = STATUS_NOT_REQUIRED;
			formAvailable = false;
		}
	}

	/** A dismissed form's answer: consent obtained with the chosen type. */
	synchronized void recordAnswer(int chosenType) {
		status = STATUS_OBTAINED;
		type = chosenType;
	}

	/** Test control: sets the status, type and form availability directly. */
	public synchronized void setState(int status, int type, boolean formAvailable) {
		this.status = status;
		this.type = type;
		this.formAvailable = formAvailable;
	}

	/** Test control: the next update request fails with this message and changes nothing. */
	public synchronized void failNextUpdate(String message) {
		nextUpdateFailure = message;
	}

	/** Told when an update request succeeded. */
	public interface b_2 {

		void a();
	}

	/** Told when an update request failed. */
	public interface a_2 {

		void a(e_2 error);
	}
}
