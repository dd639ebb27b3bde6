/*
 * Describes one curated entry for a retailer, read from JSON by Gson. The retailer and display
 * fields are non-null, while the item fields may be absent.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class CuratedElement (

    @SerializedName("fullfillmentEstimateTextDisplay")
    val fulfillmentEstimateTextDisplay: String,

    @SerializedName("ping")
    val ping: Boolean,

    @SerializedName("spotlight")
    val spotlight: String,

    @SerializedName("spotlightIcon")
    val spotlightIcon: String,

    @SerializedName("spotlightIconURL")
    val spotlightIconURL: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("retailerId")
    val retailerId: String,

    @SerializedName("retailerName")
    val retailerName: String,

    @SerializedName("retailerLocationDisplay")
    val retailerLocationDisplay: String,

    @SerializedName("retailerLogoImageURL")
    val retailerLogoImageURL: String,

    @SerializedName("imageURL")
    val imageURL: String,

    @SerializedName("itemId")
    val itemId: String?,

    @SerializedName("itemName")
    val itemName: String?,

    @SerializedName("itemPriceDisplay")
    val itemPriceDisplay: String?,

    @SerializedName("itemPrice")
    val itemPrice: Int?,

    @SerializedName("allowedThruSecurity")
    val allowedThruSecurity: Boolean?,

    @SerializedName("itemImageURL")
    val itemImageURL: String?,

    @SerializedName("itemImageThumbURL")
    val itemImageThumbURL: String?,

    @SerializedName("itemTags")
    val itemTags: String?,
)
