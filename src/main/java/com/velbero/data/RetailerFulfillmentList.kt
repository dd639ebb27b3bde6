/*
 * Wraps the retailer fulfillments that Gson reads from the "fulfillmentList" JSON key.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class RetailerFulfillmentList(

    @SerializedName("fulfillmentList")
    val retailersFulfillment: List<RetailerFulfillment>

)
