/*
 * Describes a place by id, names, terminal, concourse, gate, ordering number and coordinates. It
 * is parcelled field by field, with the coordinates embedded in the middle; gateDisplayName sits
 * outside the constructor and travels last.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Where a retailer is in its airport. The Retailers table keeps every field but gateDisplayName
 * (columns location_*), so a retailer read back from the database shows its location name there.
 */
data class Location(
    @SerializedName(value = "locationId", alternate = ["uniqueId"])
    var locationId: String = "",
    @SerializedName("locationDisplayName")
    var locationDisplayName: String = "",
    @SerializedName("geoDisplayName")
    var geoDisplayName: String = "",
    @SerializedName("terminal")
    var terminal: String = "",
    @SerializedName("concourse")
    var concourse: String = "",
    @SerializedName("gate")
    var gate: String = "",
    @SerializedName("displaySequence")
    var displaySequence: Int = 0,
    @SerializedName("geoPointLocation")
    var geoPointLocation: LatLng = LatLng()
) : Parcelable {

    @SerializedName("gateDisplayName")
    var gateDisplayName: String = ""
        get() = field.ifEmpty { locationDisplayName }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locationId)
        parcel.writeString(locationDisplayName)
        parcel.writeString(geoDisplayName)
        parcel.writeString(terminal)
        parcel.writeString(concourse)
        parcel.writeString(gate)
        parcel.writeInt(displaySequence)
        // The two coordinate doubles go between the display sequence and the gate name.
        geoPointLocation.writeToParcel(parcel, flags)
        // Written through the getter, so an empty gate name is sent as the location display name
        // and, after the round trip, is held in the field itself.
        parcel.writeString(gateDisplayName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location = Location(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            LatLng.CREATOR.createFromParcel(parcel)
        ).apply { gateDisplayName = parcel.readString() ?: "" }

        override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
    }
}
