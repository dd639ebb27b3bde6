/*
 * Holds one parameter key string, OBJECT_ID, as a companion property.
 */
package com.velbero.utilities

class FacebookParameters {
    companion object {
        val OBJECT_ID = "objectId"
    }
}
