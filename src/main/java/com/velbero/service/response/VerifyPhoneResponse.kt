/*
 * Carries the phone verification outcome from JSON.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

/**
 * verified is read from the JSON key success.
 */
data class VerifyPhoneResponse(
    @SerializedName("success")
    val verified: Boolean
)
