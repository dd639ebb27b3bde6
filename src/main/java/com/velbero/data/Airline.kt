/*
 * Holds an airline's code and name and exposes them through Searchable with no link or message.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * An airline as /info/airlines/list sends it; Airline() is the "nothing chosen" value.
 */
data class Airline(
    @SerializedName("airlineIataCode")
    var airlineIataCode: String = "",
    @SerializedName("airlineName")
    var airlineName: String = ""
) : Searchable {
    override fun fullName(): String = airlineName

    override fun shortName(): String = airlineIataCode

    /**
     * An empty URL together with shouldShowLink returning false means an airline never offers a
     * link.
     */
    override fun uRL(): String = ""

    override fun shouldShowLink(): Boolean = false

    override fun messageTitle(): String = ""

    override fun messageDetail(): String = ""
}
