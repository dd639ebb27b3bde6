/*
 * Holds one order as read from JSON by Gson, which maps each key named in SerializedName onto a
 * property, and lets that order travel between Android components as a Parcelable. writeToParcel
 * flattens all twenty properties in declaration order, and CREATOR rebuilds an Order by reading
 * them back in exactly that order, so the two lists must be edited together. The companion object
 * also carries one-letter type codes grouped as active/completed and pickup/delivery.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Order(

    @SerializedName("orderId") var orderId: String,
    @SerializedName("orderIdDisplay") var orderIdDisplay: Int,
    @SerializedName("retailerId") var retailerId: String,
    @SerializedName("retailerName") var retailerName: String,
    @SerializedName("retailerAirportIataCode") var retailerAirportIataCode: String,
    @SerializedName("retailerLocationId") var retailerLocationId: String,
    @SerializedName("retailerImageLogo") var retailerImageLogo: String,

    @SerializedName("orderInternalStatus") var orderInternalStatus: String,
    @SerializedName("orderInternalStatusCode") var orderInternalStatusCode: String,
    @SerializedName("orderStatus") var orderStatus: String,
    @SerializedName("orderStatusCode") var orderStatusCode: Int,
    @SerializedName("orderStatusCategoryCode") var orderStatusCategoryCode: Int,
    @SerializedName("orderStatusDeliveryCode") var orderStatusDeliveryCode: Int,

    @SerializedName("fullfillmentETATimestamp") var fullfillmentETATimestamp: Long,
    @SerializedName("fullfillmentETATimeDisplay") var fullfillmentETATimeDisplay: String,
    @SerializedName("fullfillmentETATimezoneShort") var fullfillmentETATimezoneShort: String,
    @SerializedName("fullfillmentType") var fullfillmentType: String,

    @SerializedName("orderSubmitTimestampUTC") var orderSubmitTimestampUTC: Long,
    @SerializedName("orderSubmitAirportTimeDisplay") var orderSubmitAirportTimeDisplay: String,

    @SerializedName("etaRangeEstimateDisplay") var etaRangeEstimateDisplay: String): Parcelable {

    companion object {
        /**
         * One-letter codes for an active versus a completed order.
         */
        const val TYPE_ACTIVE = "a"
        const val TYPE_COMPLETED = "c"

        /**
         * One-letter codes for pickup versus delivery.
         */
        const val TYPE_PICKUP = "p"
        const val TYPE_DELIVERY = "d"

        /**
         * JvmField exposes CREATOR as a static Java field, which Android looks up by name when
         * unparcelling. Each readString()!! throws NullPointerException if a null string was
         * written.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Order> {
            // Fields are read in the same order writeToParcel writes them
            override fun createFromParcel(parcel: Parcel) = Order(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!
            )
            // Builds an empty array of the requested size for Parcel to fill when it reads an
            // array of orders.
            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }
    }

    // Each write here pairs with a read in CREATOR. For example, orderIdDisplay is written second,
    // so CREATOR's second read is readInt. Inserting or swapping one write without the matching
    // read would shift every later value onto the wrong property or the wrong type.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(orderId)
        writeInt(orderIdDisplay)
        writeString(retailerId)
        writeString(retailerName)
        writeString(retailerAirportIataCode)
        writeString(retailerLocationId)
        writeString(retailerImageLogo)
        writeString(orderInternalStatus)
        writeString(orderInternalStatusCode)
        writeString(orderStatus)
        writeInt(orderStatusCode)
        writeInt(orderStatusCategoryCode)
        writeInt(orderStatusDeliveryCode)
        writeLong(fullfillmentETATimestamp)
        writeString(fullfillmentETATimeDisplay)
        writeString(fullfillmentETATimezoneShort)
        writeString(fullfillmentType)
        writeLong(orderSubmitTimestampUTC)
        writeString(orderSubmitAirportTimeDisplay)
        writeString(etaRangeEstimateDisplay)
    }

    // Returns 0 because the parcel carries no file descriptors, only strings and numbers.
    override fun describeContents() = 0
}
