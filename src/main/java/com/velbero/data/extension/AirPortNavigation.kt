/*
 * Holds a navigation integer and a flag for enabling external links.
 */
package com.velbero.data.extension

class AirPortNavigation {
    var navigation: Int = 0
    var enableExternalLink: Boolean = false
}
