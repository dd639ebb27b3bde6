/*
 * Carries a validation verdict and its alerts from JSON.
 */
package com.velbero.service.response

import com.velbero.data.ValidationAlert
import com.google.gson.annotations.SerializedName

/**
 * isValid comes from the JSON key validation, not isValid.
 */
data class ValidationResponse(
    @SerializedName("validation")
    val isValid: Boolean,
    @SerializedName("alerts")
    val alerts: List<ValidationAlert>
)
