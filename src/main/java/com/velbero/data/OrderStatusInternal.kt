/*
 * Holds one order's status as parsed from JSON, with each property bound by @SerializedName to the
 * key of the same name. It pairs status text with integer codes, gives the ETA both as a raw Long
 * and as preformatted text with a short timezone, and describes the flight by IATA codes and
 * flight number.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Kotlin callers must pass all sixteen values. Every property is
 * var and can be reassigned after parsing.
 */
data class OrderStatusInternal(
    @SerializedName("orderInternalStatus")
    var orderInternalStatus: String,

    @SerializedName("orderInternalStatusCode")
    var orderInternalStatusCode: Int,

    @SerializedName("orderStatus")
    var orderStatus: String,

    @SerializedName("orderStatusCode")
    var orderStatusCode: Int,

    @SerializedName("orderStatusCategoryCode")
    var orderStatusCategoryCode: Int,

    @SerializedName("orderDeliveryLocationId")
    var orderDeliveryLocationId: String,

    @SerializedName("orderStatusDeliveryCode")
    var orderStatusDeliveryCode: Int,

    @SerializedName("etaTimestamp")
    var etaTimestamp: Long,

    @SerializedName("etaTimestampFormatted")
    var etaTimestampFormatted: String,

    @SerializedName("etaTimezoneShort")
    var etaTimezoneShort: String,

    @SerializedName("fromAirportIataCode")
    var fromAirportIataCode: String,

    @SerializedName("toAirportIataCode")
    var toAirportIataCode: String,

    @SerializedName("airlineIataCode")
    var airlineIataCode: String,

    @SerializedName("flightNum")
    var flightNum: String,

    @SerializedName("lastknownDepartureTimestamp")
    var lastknownDepartureTimestamp: String,

    @SerializedName("lastknownDepartureTimestampDisplay")
    var lastknownDepartureTimestampDisplay: String
)
