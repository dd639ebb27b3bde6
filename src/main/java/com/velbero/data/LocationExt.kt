/*
 * Holds three optional location parts, where null means none was sent, and parcels them as three
 * strings in declaration order.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A flight's terminal, concourse and gate when the server knows them. Its parcel form is the
 * fields written inline, read back with LocationExt.CREATOR at the same position.
 */
data class LocationExt(
    @SerializedName("terminal")
    var terminal: String? = null,
    @SerializedName("concourse")
    var concourse: String? = null,
    @SerializedName("gate")
    var gate: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel strings may be null, so absent parts stay null after a round trip instead of
        // becoming empty.
        parcel.writeString(terminal)
        parcel.writeString(concourse)
        parcel.writeString(gate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LocationExt> {
        override fun createFromParcel(parcel: Parcel): LocationExt =
            LocationExt(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<LocationExt?> = arrayOfNulls(size)
    }
}
