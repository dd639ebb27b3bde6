/*
 * A mutable holder pairing an airport code with a concourse and its display name.
 */
package com.velbero.data.extension

class Concourse {
    var airportIataCode: String = ""
    var concourse: String = ""
    var concourseDisplayName: String = ""

}
