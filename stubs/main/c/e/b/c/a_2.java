/**
 * Stand-in for the consent SDK's debug settings (minified as c.e.b.c.a_2): a debug geography, made
 * by the builder a_3; test device ids change nothing here.
 */
package c.e.b.c;

import android.app.Activity;

public final class a_2 {

	public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
	public static final int DEBUG_GEOGRAPHY_EEA = 1;
	public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;

	private final int debugGeography;

	private a_2(a_3 builder) {
		debugGeography = builder.debugGeography;
	}

	public int getDebugGeography() {
		return debugGeography;
	}

	/** The builder of debug settings. */
	public static final class a_3 {

		private int debugGeography = DEBUG_GEOGRAPHY_DISABLED;

		public a_3(Activity activity) {
		}

		/** Sets the debug geography. */
		public a_3 c(int geography) {
			debugGeography = geography;
			return this;
		}

		/** Adds a test device id. */
		public a_3 a(String deviceId) {
			return this;
		}

		/** Builds the settings. */
		public a_2 b() {
			return new a_2(this);
		}
	}
}
