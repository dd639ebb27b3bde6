/*
 * Gson maps a response's phoneId string onto this one-field class.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class AddPhoneResponse(
    @SerializedName("phoneId") val phoneId: String
)
