/*
 * Holds the departure and arrival airports, airline and date for a search, with today as the
 * default date.
 */
package com.velbero.data

import org.threeten.bp.LocalDate

data class SearchByAirport(
    var fromAirport: Airport = Airport(),
    var toAirport: Airport = Airport(),
    var airline: Airline = Airline(),
    var date: LocalDate = LocalDate.now()
)
