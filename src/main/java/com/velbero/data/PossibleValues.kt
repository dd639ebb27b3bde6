/*
 * Wraps the tip list that Gson reads from the JSON "data" key.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

class PossibleValues (@SerializedName("data") var tipsData: ArrayList<TipData>){
}
