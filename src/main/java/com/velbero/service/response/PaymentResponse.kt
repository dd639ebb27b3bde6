/*
 * Wraps the paymentTypes field, which arrives as one encoded string rather than a list.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class PaymentResponse(
    @SerializedName("paymentTypes")
    val encodedPaymentTypes: String
)
