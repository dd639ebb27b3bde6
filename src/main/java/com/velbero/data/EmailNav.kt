/*
 * Pairs an Int navigation code, defaulting to -1, with a name.
 */
package com.velbero.data

data class EmailNav(
    var navigation: Int = -1,
    var name: String = ""
)
