/*
 * Holds the signed-in account's profile as the server's JSON gives it: status flags, name, email,
 * phone parts and credit balance. Gson fills each field from the JSON key named in its annotation.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

/**
 * The SMS flag is read from either SMSNotificationsEnabled or isSMSNotificationsEnabled. Credits
 * arrive twice, as a number and as ready-made display text, and nothing here keeps the two in
 * step.
 */
data class UserInfoResponse(
    @SerializedName("isLoggedIn")
    val isLoggedIn: Boolean,
    @SerializedName("isEmailVerified")
    val isEmailVerified: Boolean,
    @SerializedName("isBetaActive")
    val isBetaActive: Boolean,
    @SerializedName("isLocked")
    val isLocked: Boolean,
    @SerializedName("isPhoneVerified")
    val isPhoneVerified: Boolean,
    @SerializedName(value = "SMSNotificationsEnabled", alternate = ["isSMSNotificationsEnabled"])
    val isSMSNotificationsEnabled: Boolean,
    @SerializedName("isPushNotificationEnabled")
    val isPushNotificationEnabled: Boolean,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("phoneCountryCode")
    val phoneCountryCode: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("availableCredits")
    val availableCredits: Int,
    @SerializedName("availableCreditsDisplay")
    val availableCreditsDisplay: String
)
