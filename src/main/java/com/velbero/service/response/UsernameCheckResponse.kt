/*
 * Carries the server's yes-or-no availability answer.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

/**
 * isEmailAvailable is filled from the JSON key isAvailable.
 */
data class UsernameCheckResponse(
    @SerializedName("isAvailable")
    val isEmailAvailable: Boolean
)
