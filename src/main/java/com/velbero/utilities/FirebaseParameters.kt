/*
 * Holds two parameter key strings as non-const companion properties.
 */
package com.velbero.utilities

class FirebaseParameters {
    companion object {
        val OBJECT_ID = "objectId"
        val METHOD_EMAIL = "email"
    }
}
