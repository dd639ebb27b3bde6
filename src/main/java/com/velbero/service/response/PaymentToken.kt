package com.velbero.service.response

import com.google.gson.annotations.SerializedName

/**
 * The payment gateway client token that starts the card drop-in.
 */
data class PaymentToken(
    @SerializedName("value")
    val value: String
)
