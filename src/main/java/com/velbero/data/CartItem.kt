/*
 * Holds one cart entry mapped to JSON by Gson, pairing a menu item with its order ids, quantity,
 * comment and options as strings.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class CartItem (

    @SerializedName("orderId")
    var orderId: String = "",

    @SerializedName("orderItemId")
    var orderItemId: String = "0",

    @SerializedName("itemQuantity")
    var itemQuantity: String = "1",

    @SerializedName("itemComment")
    var itemComment: String = "0",

    @SerializedName("options")
    var options: String = "0",

    @SerializedName("item")
    var item: RetailerMenuItem = RetailerMenuItem()

)
