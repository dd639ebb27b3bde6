package com.velbero.service.response

import com.google.gson.annotations.SerializedName

/**
 * Sign-in and sign-up answer: the session token later requests send in their path.
 */
data class AuthResponse(
    @SerializedName("token")
    val token: String
)
