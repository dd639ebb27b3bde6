/*
 * Lists the add-flight tabs, each carrying the string resource for its title.
 */
package com.velbero.ui.trips.resources

import com.velbero.R

enum class AddFlightTabResources(val titleResId: Int) {
    ITEM_BY_AIRPORT(R.string.by_airport),
    ITEM_BY_FLIGHT(R.string.by_flight);

}
