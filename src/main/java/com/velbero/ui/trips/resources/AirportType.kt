/*
 * Marks an airport as the from or to end, each with its own fixed index.
 */
package com.velbero.ui.trips.resources

enum class AirportType(val index: Int) {
    AIRPORT_TYPE_FROM (1),
    AIRPORT_TYPE_TO (2)
}
