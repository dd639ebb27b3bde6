/*
 * Gate record mapped to Gson field names, passed between Android components as a Parcelable and
 * exposed through GateMapInfo as a gate entry. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order. LatLng writes and reads its own bytes between them, so
 * adding or moving a field means changing both methods. Booleans are stored as ints, and null
 * strings read back become empty strings.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Represents a single gate for the provided terminal.
 */
data class TerminalGate(
        @field:SerializedName(value = "uniqueId")
        var uniqueId: String = "",
        @field:SerializedName(value = "airportIataCode")
        var airportIataCode: String = "",
        @field:SerializedName(value = "concourse")
        var concourse: String = "",
        @field:SerializedName(value = "displaySequence")
        var displaySequence: Int = 0,
        @field:SerializedName(value = "gate")
        var gate: String = "",
        @field:SerializedName(value = "geoPointLocation")
        var geoPointLocation: LatLng = LatLng(),
        @field:SerializedName(value = "locationDisplayName")
        var locationDisplayName: String = "",
        @field:SerializedName(value = "terminal")
        var terminal: String = "",
        @field:SerializedName(value = "gateDisplayName")
        var gateDisplayName: String = "",
        @field:SerializedName(value = "isDefaultLocation")
        var isDefaultLocation: Boolean = false,
        @field:SerializedName(value = "gpsRangeInMeters")
        var gpsRangeInMeters: Int = 0,
        @field:SerializedName(value = "isPresecurityLocation")
        var isPresecurityLocation: Boolean = false,
        @field:SerializedName(value = "objectId")
        var objectId: String = "",
        @field:SerializedName(value = "terminalDisplayName")
        var terminalDisplayName: String = "",
        @field:SerializedName(value = "concourseDisplayName")
        var concourseDisplayName: String = ""): Parcelable, GateMapInfo {

    // The map label comes from gateDisplayName, not from locationDisplayName or gate.
    override val displayName: String get() = gateDisplayName

    override val infoType: Int get() = GateMapInfo.TYPE_GATE

    // Returns zero, so no special content flags are reported.
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uniqueId)
        out.writeString(airportIataCode)
        out.writeString(concourse)
        out.writeInt(displaySequence)
        out.writeString(gate)
        // LatLng writes the point inline, between gate and locationDisplayName, so
        // createFromParcel must read it back at that same spot.
        geoPointLocation.writeToParcel(out, flags)
        out.writeString(locationDisplayName)
        out.writeString(terminal)
        out.writeString(gateDisplayName)
        // Booleans are written as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isDefaultLocation) { 1 } else { 0 })
        out.writeInt(gpsRangeInMeters)
        out.writeInt(if (isPresecurityLocation) { 1 } else { 0 })
        out.writeString(objectId)
        out.writeString(terminalDisplayName)
        out.writeString(concourseDisplayName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TerminalGate> = object : Parcelable.Creator<TerminalGate> {
            // Arguments are positional and follow the write order, so they must match the
            // constructor's parameter order; a null string becomes "" instead of failing.
            override fun createFromParcel(parcel: Parcel): TerminalGate = TerminalGate(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    LatLng.CREATOR.createFromParcel(parcel),
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "")

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<TerminalGate?> = arrayOfNulls(size)
        }
    }
}
