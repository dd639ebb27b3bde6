/*
 * Mutable airport code and optional terminal holder, created empty through the no-arg constructor.
 */
package com.velbero.data

class TerminalReference {
    var airportIataCode = ""
    var terminal: TerminalGate? = null
    var isCloseable = false
    constructor()
}
