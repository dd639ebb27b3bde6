/*
 * Holds the next flight and trip identifiers, both non-null strings, read from JSON.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class NextTripResponse (
    @SerializedName("nextFlightId") var nextFlightId: String,
    @SerializedName("nextTripId") var nextTripId: String
)
