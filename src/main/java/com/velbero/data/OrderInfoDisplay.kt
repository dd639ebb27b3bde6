package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Model class for order information display.
 */
data class OrderInfoDisplay(
    @SerializedName("infoTitleDisplay")
    val infoTitleDisplay: String,
    @SerializedName("infoTextDisplay")
    val infoTextDispay: String?,
)
