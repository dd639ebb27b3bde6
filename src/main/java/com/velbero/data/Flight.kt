/*
 * Carries a flight's info plus its departure and arrival details, with fields mapped from JSON by
 * Gson. It is Parcelable by handing each part to that part's own parcel code in a fixed order.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Flight(
    @SerializedName("info")
    var info: FlightInfo = FlightInfo(),
    @SerializedName("departure")
    var departureFlightDetails: FlightDetails,
    @SerializedName("arrival")
    var arrivalFlightDetails: FlightDetails
) : Parcelable {
    /**
     * The companion is named CREATOR so that the Android framework can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<Flight> {
        /**
         * Reads the parts in the order writeToParcel writes them. Reordering either side would
         * swap or corrupt departure and arrival.
         */
        override fun createFromParcel(parcel: Parcel) = Flight(
            FlightInfo.CREATOR.createFromParcel(parcel),
            FlightDetails.CREATOR.createFromParcel(parcel),
            FlightDetails.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<Flight?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        info.writeToParcel(parcel, flags)
        departureFlightDetails.writeToParcel(parcel, flags)
        arrivalFlightDetails.writeToParcel(parcel, flags)
    }
}
