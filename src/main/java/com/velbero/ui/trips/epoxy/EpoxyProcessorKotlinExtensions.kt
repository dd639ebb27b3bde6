/*
 * Lets a ModelCollector build, configure and add a SupportedAirportViewModel_ in one call.
 */
package com.velbero.ui.trips.epoxy

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.supportedAirportView(modelInitializer: SupportedAirportViewModelBuilder.() -> Unit) {
    add(SupportedAirportViewModel_().apply { modelInitializer() })
}
