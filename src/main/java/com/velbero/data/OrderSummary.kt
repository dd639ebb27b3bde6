/*
 * Groups an order's summary, payment, line items and discounts for JSON parsing.
 */
package com.velbero.data

import com.velbero.service.response.Payment
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so OrderSummary() builds an empty summary. Only items is
 * nullable, and discounts reuses OrderData.
 */
data class OrderSummary(
    @SerializedName("internal")
    val internal: InternalOrderSummary = InternalOrderSummary(),

    @SerializedName("items")
    val items: List<OrderSummaryItem>? = mutableListOf(),

    @SerializedName("data")
    val orderData: List<OrderData> = listOf(),

    @SerializedName("payment")
    val payment: Payment = Payment(),

    @SerializedName("discounts")
    val discounts: List<OrderData> = listOf(),
)
