/*
 * Gson maps a response's orderItemObjectId string onto this one-field class.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class AddItemResponse(
    @SerializedName("orderItemObjectId") val orderItemObjectId: String
)
