/*
 * Holds two PossibleValues sets that Gson reads from the possibleValues and customValues keys.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

class TipsValues(
    @field:SerializedName("possibleValues") var possibleValues: PossibleValues,
    @field:SerializedName("customValues") var customValues: PossibleValues)
