/*
 * Holds a Gson-parsed order response, and toOrderInfo turns it into an OrderInfo.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class InitiateOrderInfo(
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("openRetailerId")
    val openRetailerId: String,
    @SerializedName("openOrderId")
    val openOrderId: String,
) {

    /**
     * Only orderId is carried over, and the retailer id comes from the caller instead of
     * openRetailerId.
     */
    fun toOrderInfo(retailerId: String): OrderInfo {
        return OrderInfo(
            orderId = orderId,
            retailerId = retailerId,
        )
    }

}
