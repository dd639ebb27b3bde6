/*
 * Holds one option parsed from JSON by Gson under the serialized names, plus a mutable checked
 * flag that the category's requirement check counts.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class Option(
    @SerializedName("optionId") val optionId: String,
    @SerializedName("optionName") val optionName: String,
    @SerializedName("optionDescription") val optionDescription: String?,
    @SerializedName("pricePerUnit") val pricePerUnit: Int,
    @SerializedName("pricePerUnitDisplay") val pricePerUnitDisplay: String,
    @SerializedName("checked") var checked: Boolean = false
) {
    // convert this option to a SelectedOption
    fun toSelectedOption(): SelectedOption {
        // Passes only optionId; name, price and checked state are not carried over.
        return SelectedOption(
            optionId = optionId
        )
    }
}
