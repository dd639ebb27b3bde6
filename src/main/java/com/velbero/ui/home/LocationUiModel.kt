/*
 * Holds the terminal gate, airport IATA code and gate text, each with a default.
 */
package com.velbero.ui.home

import com.velbero.data.TerminalGate

data class LocationUiModel(
    var terminalGate: TerminalGate = TerminalGate(),
    var airportIataCode: String = "",
    var gate: String = ""
)
