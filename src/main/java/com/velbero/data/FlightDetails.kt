/*
 * Holds the airport and timing details of one flight endpoint. Gson fills it from JSON using the
 * `@SerializedName` keys, and Android passes it between components as a `Parcelable`.
 * `writeToParcel` writes the fields in a fixed order, and `CREATOR.createFromParcel` reads them
 * back in that same order. Any field that is added, removed or reordered must therefore change
 * both methods together. Each nullable field except `location` is preceded by an int presence
 * flag. `locationExt` hands its own bytes to `LocationExt`'s parcel methods.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FlightDetails(
        @SerializedName("airportIataCode")
        var airportIataCode: String = "",
        @SerializedName("airportTimezone")
        var airportTimezone: String = "",
        @SerializedName("airportTimezoneShort")
        var airportTimezoneShort: String = "",
        @SerializedName("airportName")
        var airportName: String = "",
        @SerializedName("airportCity")
        var airportCity: String = "",
        @SerializedName("airportCountry")
        var airportCountry: String = "",
        @SerializedName("airportIsReady")
        var airportIsReady: Boolean = false,

        @SerializedName("flightTime")
        var flightTime: String = "",
        @SerializedName("flightDate")
        var flightDate: String = "",
        @SerializedName("delayMinutes")
        var delayMinutes: Int = 0,
        @SerializedName("earlyMinutes")
        var earlyMinutes: Int = 0,
        @SerializedName("scheduledGateTimestamp")
        var scheduledGateTimestamp: Long = 0,
        @SerializedName("lastKnownTimestamp")
        var lastKnownTimestamp: Long = 0,
        @SerializedName("lastKnownTimestampFormatted")
        var lastKnownTimestampFormatted: String = "",

        @SerializedName("isGateInfoEstimated")
        var isGateInfoEstimated: Boolean? = false,
        @SerializedName("boardingTimestamp")
        var boardingTimestamp: Long? = null,

        @SerializedName("location")
        var location: String? = "",
        @SerializedName("bagged")
        var bagged: Boolean? = null,
        @SerializedName("locationExt")
        var locationExt: LocationExt? = null
) : Parcelable {
    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(airportIataCode)
        parcel.writeString(airportTimezone)
        parcel.writeString(airportTimezoneShort)
        parcel.writeString(airportName)
        parcel.writeString(airportCity)
        parcel.writeString(airportCountry)
        // The Boolean is stored as an int, 1 or 0, and is restored by `readInt() != 0`.
        parcel.writeInt(if (airportIsReady) 1 else 0)
        parcel.writeString(flightTime)
        parcel.writeString(flightDate)
        parcel.writeInt(delayMinutes)
        parcel.writeInt(earlyMinutes)
        parcel.writeLong(scheduledGateTimestamp)
        parcel.writeLong(lastKnownTimestamp)
        parcel.writeString(lastKnownTimestampFormatted)

        // Writes a presence flag, then the value only if present. For example, `false` writes 1
        // then 0, while `null` writes a single 0. The reader checks the flag before reading the
        // value, so its parcel position stays aligned.
        if (isGateInfoEstimated == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isGateInfoEstimated!!) 1 else 0)
        }
        if (boardingTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(boardingTimestamp!!)
        }
        // `writeString` accepts null directly, so `location` needs no flag. It is read back with a
        // plain `readString()` without `!!`, which keeps null as null.
        parcel.writeString(location)
        if (bagged == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (bagged!!) 1 else 0)
        }
        // `locationExt` is written last, after all the constructor fields, so its bytes follow
        // everything else in the parcel.
        if (locationExt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            locationExt!!.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlightDetails> = object : Parcelable.Creator<FlightDetails> {
            override fun createFromParcel(parcel: Parcel): FlightDetails {
                // The arguments are evaluated left to right, which matches the write order. The
                // `!!` on the non-null strings throws if a null string is read there.
                val flightDetails = FlightDetails(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )

                // `locationExt` is set after construction instead of as a constructor argument.
                // Its bytes are the last in the parcel, so it must be read after every other
                // field.
                if (parcel.readInt() == 0) {
                    flightDetails.locationExt = null
                } else {
                    flightDetails.locationExt = LocationExt.CREATOR.createFromParcel(parcel)
                }

                return flightDetails
            }

            // Returns an array of nulls of the requested size, as `Parcelable.Creator` expects.
            override fun newArray(size: Int): Array<FlightDetails?> = arrayOfNulls(size)
        }
    }
}
