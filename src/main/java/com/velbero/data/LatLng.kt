/*
 * A latitude and longitude pair that Gson fills by name and that parcels as two consecutive
 * doubles.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A geo point. Its parcel form is the two doubles written inline (no wrapper), so enclosing
 * classes read it back with LatLng.CREATOR at the same position.
 */
data class LatLng(
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LatLng> {
        /**
         * Latitude is read first because Kotlin evaluates arguments left to right, matching the
         * write order.
         */
        override fun createFromParcel(parcel: Parcel): LatLng = LatLng(parcel.readDouble(), parcel.readDouble())

        override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
    }
}
