/*
 * Gson fills the integer applied field and the comments string from JSON.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class ApplyCouponResponse(
    @SerializedName("applied") val applied: Int,
    @SerializedName("comments") val comments: String
)
