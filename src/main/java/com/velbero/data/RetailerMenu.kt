/*
 * Holds menu categories and a restricted-items flag, which default to empty and false.
 */
package com.velbero.data

data class RetailerMenu(
    val categories: List<RetailerMenuCategory> = emptyList(),
    val restrictedItems: Boolean = false
)
