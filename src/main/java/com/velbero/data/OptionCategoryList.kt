/*
 * Wraps a list of option categories in a single value object.
 */
package com.velbero.data

data class OptionCategoryList(
    val optionCategoryList: List<OptionCategory>,
)
