/*
 * Holds one order's summary as decoded from JSON through Gson's SerializedName keys, and lets
 * Android pass it between components as a Parcel. writeToParcel writes every constructor property
 * in declaration order, and CREATOR reads the values back positionally into the constructor. The
 * two lists therefore have to stay aligned: inserting, removing or reordering a property in one
 * without the other shifts every later value into the wrong slot. Booleans travel as 1/0 ints, and
 * the nullable isDefaultCoupon carries an extra presence int.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can use
 * it, and JSON keys that are absent keep these defaults instead of becoming null.
 */
data class InternalOrderSummary(
        @SerializedName("retailerUniqueId")
        var retailerUniqueId: String = "",

        @SerializedName("retailerName")
        val retailerName: String = "",

        @SerializedName("retailerAirportIataCode")
        val retailerAirportIataCode: String = "",

        @SerializedName("retailerImageLogo")
        val retailerImageLogo: String = "",

        @SerializedName("retailerLocation")
        var retailerLocation: String = "",

        @SerializedName("orderId")
        val orderId: String = "",

        @SerializedName("orderIdDisplay")
        val orderIdDisplay: Int = 0,

        @SerializedName("orderInternalStatusCode")
        val orderInternalStatusCode: Int = 0,

        @SerializedName("orderInternalStatusDisplay")
        val orderInterStatusDispplay: String = "",

        @SerializedName("orderStatusCode")
        val orderStatusCode: Int = 0,

        @SerializedName("orderStatusDisplay")
        val orderStatusDisplay: String = "",

        @SerializedName("orderStatusCategoryCode")
        val orderStatusCategoryCode: Int = 0,

        @SerializedName("orderStatusDeliveryCode")
        val orderStatusDeliveryCode: String = "",

        @SerializedName("orderDate")
        val orderDate: String = "",

        @SerializedName("fullfillmentETATimestamp")
        val fullfillmentETATimestamp: String = "",

        @SerializedName("fullfillmentETATimeDisplay")
        val fullfillmentETATimeDisplay: String = "",

        @SerializedName("fullfillmentETATimezoneShort")
        val fullfillmentETATimezoneShort: String = "",

        @SerializedName("fullfillmentType")
        val fullfillmentType: String = "",

        @SerializedName("fullfillmentFee")
        val fullfillmentFee: Int = 0,

        @SerializedName("orderSubmitAirportTimeDisplay")
        val orderSubmitAirportTimeDisplay: String = "",

        @SerializedName("orderSubmitTimestampUTC")
        val orderSubmitTimestampUTC: String = "",

        @SerializedName("deliveryLocation")
        val deliveryLocation: String = "",

        @SerializedName("deliveryPersonName")
        val deliveryPersonName: String = "",

        @SerializedName("orderNotAllowedThruSecurity")
        val orderNotAllowedThruSecurity: Boolean = false,

        @SerializedName("serviceFeeExplicitlyShown")
        val serviceFeeExplicit: Boolean = false,

        @SerializedName("couponCodeApplied")
        val couponCode: String? =  "",

        @SerializedName("couponAppliedByDefault")
        val isDefaultCoupon: Boolean? = false): Parcelable {

    // Returning 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the fields in the exact order that createFromParcel consumes them, one write per
    // constructor argument.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.retailerUniqueId)
        parcel.writeString(this.retailerName)
        parcel.writeString(this.retailerAirportIataCode)
        parcel.writeString(this.retailerImageLogo)
        parcel.writeString(this.retailerLocation)
        parcel.writeString(this.orderId)
        parcel.writeInt(this.orderIdDisplay)
        parcel.writeInt(this.orderInternalStatusCode)
        parcel.writeString(this.orderInterStatusDispplay)
        parcel.writeInt(this.orderStatusCode)
        parcel.writeString(this.orderStatusDisplay)
        parcel.writeInt(this.orderStatusCategoryCode)
        parcel.writeString(this.orderStatusDeliveryCode)
        parcel.writeString(this.orderDate)
        parcel.writeString(this.fullfillmentETATimestamp)
        parcel.writeString(this.fullfillmentETATimeDisplay)
        parcel.writeString(this.fullfillmentETATimezoneShort)
        parcel.writeString(this.fullfillmentType)
        parcel.writeInt(this.fullfillmentFee)
        parcel.writeString(this.orderSubmitAirportTimeDisplay)
        parcel.writeString(this.orderSubmitTimestampUTC)
        parcel.writeString(this.deliveryLocation)
        parcel.writeString(this.deliveryPersonName)
        // Parcel has no boolean write here, so the flag goes out as 1 or 0 and is read back with
        // != 0.
        if (this.orderNotAllowedThruSecurity){
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
        if (this.serviceFeeExplicit){
            parcel.writeInt(1)
        } else {
            parcel.writeInt(0)
        }
        // couponCode is nullable, and writeString accepts null. The matching read on the reader
        // side is the only readString without !!, so null survives the round trip.
        parcel.writeString(this.couponCode)

        // Nullable flag: presence marker first, then the value if present
        if (isDefaultCoupon == null) {
            // A lone 0 means null, so a false value has to be told apart from absence. Null writes
            // [0], true writes [1, 1] and false writes [1, 0].
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDefaultCoupon) 1 else 0)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android's Parcelable
         * machinery looks for it by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InternalOrderSummary> = object : Parcelable.Creator<InternalOrderSummary> {
            override fun createFromParcel(`in`: Parcel): InternalOrderSummary {
                // Arguments are read strictly in write order. Each non-null String read uses !!,
                // so a parcel holding null in one of those slots throws a NullPointerException.
                // The final argument reads the presence int first: for [1, 0] it yields false, and
                // for [0] it yields null without reading further.
                return InternalOrderSummary(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                        `in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                        `in`.readInt(), `in`.readInt(), `in`.readString()!!,
                        `in`.readInt(), `in`.readString()!!, `in`.readInt(),
                        `in`.readString()!!,`in`.readString()!!,`in`.readString()!!,
                        `in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                        `in`.readInt(), `in`.readString()!!,
                        `in`.readString()!!, `in`.readString()!!, `in`.readString()!!,
                        `in`.readInt() != 0, `in`.readInt() != 0,`in`.readString(),`in`.let { if (it.readInt() == 0) null else it.readInt() != 0},)
            }

            // Supplies typed arrays of empty slots when Parcel deserialises an array of these
            // objects.
            override fun newArray(size: Int): Array<InternalOrderSummary?> {
                return arrayOfNulls(size)
            }
        }
    }
}
