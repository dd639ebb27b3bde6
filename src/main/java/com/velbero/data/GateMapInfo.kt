/*
 * Lets gate, concourse and terminal entries share a display name and a type code.
 */
package com.velbero.data

interface GateMapInfo {
    val displayName: String

    val infoType: Int

    companion object {
        val TYPE_GATE = 101
        val TYPE_CONCOURSE = 102
        val TYPE_TERMINAL = 103
    }
}
