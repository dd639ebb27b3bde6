/*
 * Concourse entry exposed through GateMapInfo with the concourse type, with its two fields mapped
 * to Gson names.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Represents the concourse for the provided terminal.
 */
data class TerminalConcourseGate(
        @field:SerializedName(value = "concourse")
        val concourse: String,
        @field:SerializedName(value = "concourseDisplayName")
        val concourseDisplayName: String = "Concourse $concourse"): GateMapInfo {

    /**
     * If a Kotlin caller omits the display name, concourse "B" gives "Concourse B".
     */
    override val displayName: String get() = concourseDisplayName

    override val infoType: Int get() = GateMapInfo.TYPE_CONCOURSE

}
