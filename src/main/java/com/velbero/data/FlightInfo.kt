/*
 * Holds one flight's airline details, identifiers, status texts and a departed flag, keyed to JSON
 * names through Gson's SerializedName and passed as a Parcelable. writeToParcel writes the fields
 * in declaration order and CREATOR reads them back in that same order, so adding or reordering a
 * field must change both sides together.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FlightInfo(
  @SerializedName("airlineIataCode")
  var airlineIataCode: String = "",
  @SerializedName("airlineName")
  var airlineName: String = "",
  @SerializedName("airlineCountry")
  var airlineCountry: String = "",
  @SerializedName("airlineCallSign")
  var airlineCallSign: String = "",
  @SerializedName("uniqueId")
  var uniqueId: String = "",
  @SerializedName("flightNum")
  var flightNum: String = "",
  @SerializedName("statusDescription")
  var statusDescription: String = "",
  @SerializedName("statusInterpreted")
  var statusInterpreted: String = "",
  @SerializedName("hasAlreadyDeparted")
  var hasAlreadyDeparted: Boolean = false
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(airlineIataCode)
    parcel.writeString(airlineName)
    parcel.writeString(airlineCountry)
    parcel.writeString(airlineCallSign)
    parcel.writeString(uniqueId)
    parcel.writeString(flightNum)
    parcel.writeString(statusDescription)
    parcel.writeString(statusInterpreted)
    // The flag travels as an int, 1 or 0, and createFromParcel treats any nonzero value as true.
    parcel.writeInt(if(hasAlreadyDeparted) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FlightInfo> {
    override fun createFromParcel(parcel: Parcel): FlightInfo {
      // Positional arguments take the strings in write order; each !! throws if a slot reads back
      // null.
      return FlightInfo(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<FlightInfo?> {
      return arrayOfNulls(size)
    }
  }

}
