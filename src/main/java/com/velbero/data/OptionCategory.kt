/*
 * Describes a JSON-parsed category of options whose quantity limits decide its list type and
 * whether the current checked options satisfy it.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class OptionCategory(
    var name: String,
    @SerializedName("modifierDescription") val modifierDescription: String?,
    @SerializedName("maxQuantity") val  maxQuantity : Int,
    @SerializedName("minQuantity") val  minQuantity : Int,
    @SerializedName("isRequired") val  isRequired : Boolean,
    @SerializedName("displaySequence") val  displaySequence : Int,
    @SerializedName("options") val options : List<Option>,
    var highLightRed:Boolean
) {

    val type: Int
        get() {
            // Only min 1 and max 1 gives single choice; min 0, max 1 gives 103.
            return if (minQuantity == 1 && maxQuantity == 1) {
                TYPE_SINGLE_CHOICE_LIST
            } else TYPE_MULTIPLE_CHOICE_LIST

        }

    fun requirementsMet(): Boolean {
        // Optional categories pass whatever is checked.
        if (!isRequired) {
            return true
        }
        val counter : Int = options.count { it.checked}
        // A max of 0 or less means no upper bound.
        return if (this.maxQuantity > 0 ) {
            (counter in minQuantity..maxQuantity)
        } else  counter >= minQuantity
    }

    companion object {
        val TYPE_SINGLE_CHOICE_LIST = 102
        val TYPE_MULTIPLE_CHOICE_LIST = 103
    }
}
