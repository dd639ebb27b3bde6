/*
 * Gson maps five response fields here: creditsInCents arrives as a Double, and id, type and the
 * two welcome fields as strings.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class ApplyPromoCodeResponse(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("creditsInCents") val creditsInCents: Double,
    @SerializedName("welcomeMessage") val welcomeMessage: String,
    @SerializedName("welcomeMessageLogoURL") val welcomeMessageLogoURL: String
)
