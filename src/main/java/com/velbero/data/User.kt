/*
 * Holds a user's account state as decoded from JSON by Gson, with each property bound to its key
 * by @SerializedName. It covers login and lock status, email and phone verification, notification
 * settings, name, contact details, credit balance and referral eligibility. Every parameter has a
 * default, so Kotlin also generates a no-argument constructor.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * isEmailVerified, isSMSNotificationsEnabled and isReferralProgramEnabled default to false, and
 * firstName, lastName and email default to an empty string. All other properties are nullable and
 * default to null, so callers must handle null separately from false.
 */
data class User(
    @SerializedName("isLoggedIn") var isLoggedIn: Boolean? = null,
    @SerializedName("isEmailVerified") var isEmailVerified: Boolean = false,
    @SerializedName("isBetaActive") var isBetaActive: Boolean? = null,
    @SerializedName("isLocked") var isLocked: Boolean? = null,
    @SerializedName("isPhoneVerified") var isPhoneVerified: Boolean? = null,
    @SerializedName("isSMSNotificationsEnabled") var isSMSNotificationsEnabled: Boolean = false,
    @SerializedName("isPushNotificationEnabled") var isPushNotificationEnabled: Boolean? = null,
    @SerializedName("firstName") var firstName: String = "",
    @SerializedName("lastName") var lastName: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("userId") var userId: String? = null,
    @SerializedName("phoneCountryCode") var phoneCountryCode: String? = null,
    @SerializedName("phoneNumber") var phoneNumber: String? = null,
    @SerializedName("isActive") var isActive: Boolean? = null,
    @SerializedName("availableCredits") var availableCredits: Int? = null,
    @SerializedName("availableCreditsDisplay") var availableCreditsDisplay: String? = null,
    @SerializedName("isReferralProgramEnabled") var isReferralProgramEnabled: Boolean = false

)
