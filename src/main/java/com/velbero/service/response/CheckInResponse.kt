/*
 * Holds the check-in reply as Gson fills it from JSON. Each property is bound to the key in its
 * SerializedName annotation, which matches the property name, so renaming a Kotlin property leaves
 * the JSON mapping unchanged. The class has no methods, and callers only read or copy its fields
 * after parsing.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality, hashCode, toString and copy cover every constructor property. The
 * last three properties are var, so they can be reassigned after parsing, while the rest are
 * read-only. firstName, lastName, email and coreInstructionText are the only nullable types, so
 * only these need null checks.
 */
data class CheckInResponse(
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
    @SerializedName("isSMSNotificationsEnabled")
    val isSMSNotificationsEnabled: Boolean,
    @SerializedName("isPushNotificationEnabled")
    val isPushNotificationEnabled: Boolean,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("phoneCountryCode")
    val phoneCountryCode: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("coreInstructionCode")
    val coreInstructionCode: String,
    @SerializedName("coreInstructionText")
    val coreInstructionText: String?,
    @SerializedName("defaultOrderTimeWindowBeforeFlight")
    val defaultOrderTimeWindowBeforeFlight: Boolean,
    @SerializedName("deliveryTimeWindowIncrements")
    val deliveryTimeWindowIncrements: Boolean,
    @SerializedName("minTimeWindowBeforeFlight")
    val minTimeWindowBeforeFlight: Boolean,
    @SerializedName("isReferralProgramEnabled")
    var isReferralProgramEnabled: Boolean,
    @SerializedName("newSessionHasFullAccess")
    var newSessionHasFullAccess: Boolean,
    @SerializedName("newSessionToken")
    var newSessionToken: String
) {
}
