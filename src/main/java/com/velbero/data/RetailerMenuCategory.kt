/*
 * A named group of menu items that reports itself as TYPE_CATEGORY through MenuItem.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class RetailerMenuCategory(

    @SerializedName("name")
    val name: String,

    @SerializedName("menuItems")
    val menuItems: List<RetailerMenuItem>

) : MenuItem {

    override fun getType() = MenuItem.TYPE_CATEGORY
}
