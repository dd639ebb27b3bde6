/*
 * Pairs retailer display text and order-button state with the Retailer object itself.
 */
package com.velbero.ui.home

import com.velbero.data.Retailer

/**
 * Has no defaults, so every field must be passed; only priceDetails may be null.
 */
data class RetailerUiModel(
    var id: String,
    var title: String,
    var subTitle: String,
    var locationName: String,
    var pickupDeliveryMessage: String,
    var priceDetails: String?,
    var logoUrl: String,
    var orderButtonIsActive: Boolean,
    var retailer: Retailer
)
