/**
 * Stand-in for the mediation SDK's listener interface (minified as app.settings.n) that
 * c.g.d.m1.a_2 implements: told of new items with the current configuration, and of events.
 */
package app.settings;

import c.g.d.g0;
import c.g.d.q1.h_2;

import java.util.List;

public interface n {

	void w(List<g0.a_2> items, boolean refresh, h_2 config);

	void b();

	void f(String message);
}
