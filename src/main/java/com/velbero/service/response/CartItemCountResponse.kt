/*
 * Gson maps a response's integer count field onto this one-field class.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class CartItemCountResponse(
    @SerializedName("count") val count: Int
)
