/*
 * Groups five event-name strings as plain companion vals; Java code reads them through Companion
 * getters.
 */
package com.velbero.utilities

class FacebookEvents {
    companion object {
        val ADDED_TO_CART = "AddedToCart"
        val SIGNED_UP = "SignedUp"
        val ORDER_PLACED = "OrderPlaced"
        val ADDED_FLIGHT_MANUALLY = "AddedFlightManually"
        val CHECK_IN_ON_TAB = "CheckInOnTab"
    }
}
