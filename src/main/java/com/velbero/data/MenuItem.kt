/*
 * Common type for menu list entries, told apart by getType using the two constants.
 */
package com.velbero.data

/**
 * An entry of a retailer's menu list: a category header or an item.
 */
interface MenuItem {
    fun getType(): Int

    companion object {
        const val TYPE_CATEGORY = 0
        const val TYPE_ITEM = 1
    }
}
