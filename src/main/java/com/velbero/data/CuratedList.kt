/*
 * Gson model of one curated list: SerializedName maps each JSON key to a property, so "id" fills
 * listId, and elementCount and elements stay mutable after parsing.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class CuratedList(
    @SerializedName("id") val listId: String,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("cardType") val cardType: String,
    @SerializedName("elementCount") var elementCount: Int,
    @SerializedName("elements") var elements: List<CuratedElement>
) {
    companion object {
        /**
         * These are plain vals, not const, so Java code reads them through the Companion getters.
         */
        val TYPE_ITEM: String = "item"
        val TYPE_RETAILER: String = "retailer"
    }
}
