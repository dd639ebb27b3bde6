/*
 * Holds one string, read from the JSON field asd, as its only property.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class OrderFulfillmentResponse (
    @SerializedName("asd")
    val asd: String
)
