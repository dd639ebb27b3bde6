/*
 * Gson maps a response's single integer applied field onto this class.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class ApplyDiscountResponse(
    @SerializedName("applied") val applied: Int
)
