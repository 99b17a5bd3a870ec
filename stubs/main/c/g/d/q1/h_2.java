/**
 * Stand-in for the mediation SDK's configuration (minified as c.g.d.q1.h_2): a().b() hands on the
 * application's general settings it was made with.
 */
package c.g.d.q1;

import app.settings.ApplicationGeneralSettings;

public class h_2 {

	private final a_3 application;

	public h_2(ApplicationGeneralSettings generalSettings) {
		application = new a_3(generalSettings);
	}

	/** The application part of the configuration. */
	public a_3 a() {
		return application;
	}

	/** The application part of the configuration: b() gives its general settings. */
	public static final class a_3 {

		private final ApplicationGeneralSettings generalSettings;

		a_3(ApplicationGeneralSettings generalSettings) {
			this.generalSettings = generalSettings;
		}

		public ApplicationGeneralSettings b() {
			return generalSettings;
		}
	}
}
