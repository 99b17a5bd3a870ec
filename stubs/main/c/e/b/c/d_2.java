/**
 * Stand-in for the consent SDK's request parameters (minified as c.e.b.c.d_2): made by the builder
 * that d_2.a_2() returns, optionally carrying debug settings.
 */
package c.e.b.c;

public final class d_2 {

	private final a_2 debugSettings;

	private d_2(a_2 debugSettings) {
		this.debugSettings = debugSettings;
	}

	/** A new builder of request parameters. */
	public static a_3 a_2() {
		return new a_3();
	}

	/** The debug settings, or null. */
	public a_2 getDebugSettings() {
		return debugSettings;
	}

	/** The builder of request parameters. */
	public static final class a_3 {

		private a_2 debugSettings;

		/** Sets the debug settings. */
		public a_3 b(a_2 debugSettings) {
			this.debugSettings = debugSettings;
			return this;
		}

		/** Builds the parameters. */
		public d_2 a() {
			return new d_2(debugSettings);
		}
	}
}
