/*
 * Gson payload pairing curated lists with retailers; both properties default to empty lists.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class CuratedLists(
    @SerializedName("curatedList") val curatedList: List<CuratedList> = listOf(),
    @SerializedName("retailers") var retailers: List<Retailer> = listOf()
)
