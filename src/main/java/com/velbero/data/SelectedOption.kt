/*
 * Holds an option id and a quantity that defaults to one, mapped to the JSON keys id and quantity.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class SelectedOption(
        @SerializedName("id") var optionId: String,
        @SerializedName("quantity") val quantity: Int = 1
)
