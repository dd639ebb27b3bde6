/*
 * Holds one airport's record as read from JSON through Gson keys and presents it to search and
 * display code through the Searchable methods, which map the name, code, alert text and link onto
 * fields. It can also be written to an Android Parcel and rebuilt from one, so it can cross
 * component boundaries. writeToParcel and the Parcel constructor must handle all eighteen fields
 * in the same order, or reading shifts every later value into the wrong field.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor for this
 * class.
 */
data class Airport(

    @SerializedName("isPickupReady")
    var isPickupReady: Boolean = false,

    @SerializedName("employeeDiscountPCT")
    var employeeDiscountPCT: Double = 0.0,

    @SerializedName("airportTimezoneShort")
    var airportTimezoneShort: String = "",

    @SerializedName("airportName")
    var airportName: String = "",

    @SerializedName("airportCity")
    var airportCity: String = "",

    @SerializedName("airportCountry")
    var airportCountry: String = "",

    @SerializedName("geoPointLocation")
    var geoPointLocation: LatLng = LatLng(),

    @SerializedName("airportIataCode")
    var airportIataCode: String = "",

    @SerializedName("airportTimezone")
    var airportTimezone: String = "",

    @SerializedName("isReady")
    var isReady: Boolean = false,

    @SerializedName("imageBackground")
    var imageBackground: String = "",

    @SerializedName("airportIcaoCode")
    var airportIcaoCode: String = "",

    @SerializedName("isDeliveryReady")
    var isDeliveryReady: Boolean = false,

    @SerializedName("partnerAirportAlertTitle")
    var partnerAirportAlertTitle: String = "",

    @SerializedName("partnerAirportAlertMessage")
    var partnerAirportAlertMessage: String = "",

    @SerializedName("partnerAirportURL")
    var partnerAirportURL: String = "",

    @SerializedName("isPartnerAirport")
    var isPartnerAirport: Boolean = false,

    @SerializedName("objectId")
    var objectId: String = ""
) : Searchable, Parcelable {

    // Parcelable implementation
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        LatLng.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun fullName(): String {
        return airportName
    }

    override fun shortName(): String {
        return airportIataCode
    }

    override fun messageTitle(): String {
        return partnerAirportAlertTitle
    }

    override fun messageDetail(): String {
        return partnerAirportAlertMessage
    }

    override fun uRL(): String {
        return partnerAirportURL
    }

    override fun shouldShowLink(): Boolean {
        return isPartnerAirport
    }

    /**
     * Delegates to the Searchable default, so matching follows that interface's logic and nothing
     * in this class changes it.
     */
    override fun fits(searchTerm: String): Boolean {
        return super.fits(searchTerm)
    }

    /**
     * Booleans are written as 1 or 0 because the reading side turns them back with readInt() != 0.
     * Every string written must be non-null, since the reading side applies !! to each readString
     * result.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isPickupReady) 1 else 0)
        parcel.writeDouble(employeeDiscountPCT)
        parcel.writeString(airportTimezoneShort)
        parcel.writeString(airportName)
        parcel.writeString(airportCity)
        parcel.writeString(airportCountry)
        // The location writes its own values at this point. The reading side calls LatLng.CREATOR
        // at the same position to consume them.
        geoPointLocation.writeToParcel(parcel, flags)
        parcel.writeString(airportIataCode)
        parcel.writeString(airportTimezone)
        parcel.writeInt(if (isReady) 1 else 0)
        parcel.writeString(imageBackground)
        parcel.writeString(airportIcaoCode)
        parcel.writeInt(if (isDeliveryReady) 1 else 0)
        parcel.writeString(partnerAirportAlertTitle)
        parcel.writeString(partnerAirportAlertMessage)
        parcel.writeString(partnerAirportURL)
        parcel.writeInt(if (isPartnerAirport) 1 else 0)
        parcel.writeString(objectId)
    }

    /**
     * 0 means the parcel carries no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding Airport values from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Airport> {
        override fun createFromParcel(parcel: Parcel): Airport {
            return Airport(parcel)
        }

        /**
         * The slots start as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<Airport?> {
            return arrayOfNulls(size)
        }
    }
}
