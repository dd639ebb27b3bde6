/*
 * Tip option that Gson reads from the display, type, value and isDefault keys.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

class TipData(@field:SerializedName("display") var display: String,
              @field:SerializedName("type") var type: String,
              @field:SerializedName("value") var value: String,
              @field:SerializedName("isDefault") var isDefault: Boolean = false,
              var isSelected: Boolean = false,
              var calulatedTip:String)
