/*
 * A data class of gate-map fields; only concourseName has no default, so callers must always pass
 * it.
 */
package com.velbero.data.extension

data class SimpleGateMap(
        var infoType:Int = 0,
        var displayName: String = "",
        var airportCode: String = "",
        var concourseName: String,
        var terminalNam: String = "",
        var gateName: String = "")
