/*
 * Holds the airline, flight number and date for a search, with today as the default date.
 */
package com.velbero.data

import org.threeten.bp.LocalDate

data class SearchByFlight(
    var airline: Airline = Airline(),
    var flightNumber: String = "",
    var date: LocalDate = LocalDate.now()
)
