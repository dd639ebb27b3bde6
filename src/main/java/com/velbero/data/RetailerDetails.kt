/*
 * Groups a retailer's info, menu, ping and airport into one object, each part bound by Gson to its
 * JSON key.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class RetailerDetails (
    @SerializedName("retailerInfo")
    val retailerInfo: Retailer,
    @SerializedName("retailerMenu")
    val retailerMenu: RetailerMenu,
    @SerializedName("retailerPing")
    val retailerPing: RetailerPing,
    @SerializedName("airport")
    val airport: Airport
)
