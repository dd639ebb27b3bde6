/*
 * Holds the home screen's state as one mutable data class: status flags, location, curated lists,
 * retailers, flights and current airport.
 */
package com.velbero.ui.home

import com.velbero.data.Flight

/**
 * Called with no arguments, all three flags are false and every list is empty.
 */
data class HomeUiModel(
    var isLoading: Boolean = false,
    var noFlight: Boolean = false,
    var isReady: Boolean = false,
    var location: LocationUiModel = LocationUiModel(),
    var curatedLists: List<CuratedItemsUiModel> = emptyList(),
    var allRetailers: List<RetailerUiModel> = emptyList(),
    var flights: List<Flight> = emptyList(),
    var currentAirport: String = ""
)
