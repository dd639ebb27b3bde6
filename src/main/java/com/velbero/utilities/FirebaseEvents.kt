/*
 * Groups three event-name strings as plain, non-const companion properties.
 */
package com.velbero.utilities

class FirebaseEvents {
    companion object {
        val PLACE_ORDER = "place_order"
        val ADD_FLIGHT = "add_flight"
        val SESSION_CHECKIN = "session_checkin"
    }
}
