/*
 * Holds one app-wide compile-time string constant, APP_TYPE.
 */
package com.velbero.utilities

class Constants {
    companion object {
        const val APP_TYPE = "c"
    }
}
