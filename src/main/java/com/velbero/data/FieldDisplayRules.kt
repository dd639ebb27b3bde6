/*
 * Holds Gson-mapped display flags and an endpoint string that default to false, false and empty.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class FieldDisplayRules(
    @SerializedName("eligible")
    val eligible: Boolean = false,
    @SerializedName("applied")
    var applied: Boolean = false,
    @SerializedName("discountToggleEndpoint")
    val discountToggleEndpoint: String = ""
)
