/*
 * Keeps an external event switch and its endpoint, which start enabled with a default endpoint.
 * The w override overwrites both from a non-null config, and a null config leaves the earlier
 * values in place. The b and f overrides do nothing.
 */
package c.g.d.m1

import c.g.d.g0
import c.g.d.q1.h_2
import app.settings.n

class a_2 : n {
    private var externalArmEnabled = true
    private var externalArmUrl = "http://outcome-arm-ext-med-ext.sonic-us.supersonicads.com/aemData"

    override fun w(
        items: List<g0.a_2>,
        refresh: Boolean,
        config: h_2?
    ) {
        if (config != null) {
            externalArmEnabled = config.a().b().isExternalArmEventsEnabled
            externalArmUrl = config.a().b().externalArmEventsUrl
        }
    }

    override fun b() {
        //nothing currently
    }

    override fun f(message: String) {
        //nothing currently
    }

}
