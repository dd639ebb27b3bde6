package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Model class for order data.
 */
data class OrderData(
    @SerializedName("textDisplay")
    val textDisplay: String = "",
    @SerializedName("categoryDisplay")
    val categoryDisplay: String = "",
    @SerializedName("valueDisplay")
    val valueDisplay: String = "",
    @SerializedName("displaySequence")
    val displaySequence: Int = 0,
    @SerializedName("infoDisplay")
    val infoDisplay: List<OrderInfoDisplay> = emptyList(),
    @SerializedName("fieldDisplayRules")
    val fieldDisplayRules: FieldDisplayRules = FieldDisplayRules(),
    @SerializedName("textDisplayHexColor")
    val textDisplayHexColor: String = "",
    @SerializedName("categoryDisplayHexColor")
    val categoryDisplayHexColor: String = "",
    @SerializedName("valueDisplayHexColor")
    val valueDisplayHexColor: String = "",
    @SerializedName("totalIndicator")
    val isTotalIndicator: Boolean = false,
)
