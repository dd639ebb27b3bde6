package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Model class to track order information and retailer ID.
 */
data class OrderInfo(
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("retailerId")
    val retailerId: String
)
