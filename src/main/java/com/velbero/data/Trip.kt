/*
 * Immutable trip summary that Gson fills from JSON, recording the airport, timezone and timestamp
 * of the first departure and the last arrival.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Only tripId has no default, and as a data class its equality, hashCode and copy cover all eleven
 * properties.
 */
data class Trip(
    @SerializedName("tripId") val tripId: String,
    @SerializedName("lastFlightArrivalTimezone") val lastFlightArrivalTimezone: String = "",
    @SerializedName("isFromTripIt") val isFromTripIt: Boolean = false,
    @SerializedName("firstFlightDepartureTimezone") val firstFlightDepartureTimezone: String = "",
    @SerializedName("lastFlightArrivalAirportIataCode") val lastFlightArrivalAirportIataCode: String = "",
    @SerializedName("firstFlightDepartureTimestamp") val firstFlightDepartureTimestamp: Long = 0,
    @SerializedName("firstFlightDepartureTimezoneShort") val firstFlightDepartureTimezoneShort: String = "",
    @SerializedName("tripName") val tripName: String = "",
    @SerializedName("firstFlightDepartureAirportIataCode") val firstFlightDepartureAirportIataCode: String = "",
    @SerializedName("lastFlightArrivalTimestamp") val lastFlightArrivalTimestamp: Long = 0,
    @SerializedName("lastFlightArrivalTimezoneShort") val lastFlightArrivalTimezoneShort: String = ""
)
