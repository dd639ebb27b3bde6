/*
 * Wraps the JSON "data" array as a mutable ArrayList of TipData.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

class CustomValues(
    @SerializedName("data")
    var tipsData: ArrayList<TipData>
)
