/*
 * Describes a validation alert decoded by Gson: a code, title, message, cancel and proceed labels,
 * and whether the user may continue.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * alertOkText is read from the JSON key alert_proceed_text.
 */
data class ValidationAlert (
    @SerializedName("alert_code") val alertCode: String,
    @SerializedName("alert_message") val alertMessage: String,
    @SerializedName("alert_title") val alertTitle: String,
    @SerializedName("allow_user_to_continue") val allowUserToContinue: Boolean,
    @SerializedName("alert_cancel_text") var alertCancelText: String,
    @SerializedName("alert_proceed_text") var alertOkText: String
)
