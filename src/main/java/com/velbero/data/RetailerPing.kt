/*
 * Holds a retailer's availability state, mapped from JSON fields of the same names, each
 * defaulting to false or empty.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class RetailerPing(
        @SerializedName("available")
        val available: Boolean = false,
        @SerializedName("isAccepting")
        val isAccepting: Boolean = false,
        @SerializedName("isClosed")
        val isClosed: Boolean = false,
        @SerializedName("pingStatusDescription")
        val pingStatusDescription: String = ""
)
