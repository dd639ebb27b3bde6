/*
 * Holds one retailer record that Gson maps from JSON by the listed keys and that Android can pass
 * between components as a Parcel. The secondary constructor rebuilds an instance by reading the
 * Parcel, and writeToParcel flattens it again. The two must read and write the same fields in the
 * same order, because a Parcel stores bare values with no field names. CREATOR is the entry point
 * Android calls to unparcel, and it delegates to the Parcel constructor. Nested objects and the
 * optional fulfillment data ride inside the same Parcel.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Fields
 * missing from the JSON keep these defaults: empty strings, false, an empty tag list, fresh nested
 * objects and a null fulfillmentData.
 */
data class Retailer(
    @SerializedName("uniqueId")
    var uniqueId: String = "",

    @SerializedName("airportIataCode")
    var airportIataCode: String = "",

    @SerializedName("openTimesMonday")
    var openTimesMonday: String = "",

    @SerializedName("openTimesTuesday")
    var openTimesTuesday: String = "",

    @SerializedName("openTimesWednesday")
    var openTimesWednesday: String = "",

    @SerializedName("openTimesThursday")
    var openTimesThursday: String = "",

    @SerializedName("openTimesFriday")
    var openTimesFriday: String = "",

    @SerializedName("openTimesSaturday")
    var openTimesSaturday: String = "",

    @SerializedName("openTimesSunday")
    var openTimesSunday: String = "",

    @SerializedName("closeTimesMonday")
    var closeTimesMonday: String = "",

    @SerializedName("closeTimesTuesday")
    var closeTimesTuesday: String = "",

    @SerializedName("closeTimesWednesday")
    var closeTimesWednesday: String = "",

    @SerializedName("closeTimesThursday")
    var closeTimesThursday: String = "",

    @SerializedName("closeTimesFriday")
    var closeTimesFriday: String = "",

    @SerializedName("closeTimesSaturday")
    var closeTimesSaturday: String = "",

    @SerializedName("closeTimesSunday")
    var closeTimesSunday: String = "",

    @SerializedName("description")
    var description: String = "",

    @SerializedName("hasDelivery")
    var hasDelivery: Boolean = false,

    @SerializedName("hasPickup")
    var hasPickup: Boolean = false,

    @SerializedName("imageBackground")
    var imageBackground: String = "",

    @SerializedName("imageLogo")
    var imageLogo: String = "",

    @SerializedName("isActive")
    var isActive: Boolean = false,

    @SerializedName("isChain")
    var isChain: Boolean = false,

    @SerializedName("retailerName")
    var retailerName: String = "",

    @SerializedName("searchTags")
    var searchTags: MutableList<String> = mutableListOf(),

    @SerializedName("retailerType")
    var retailerType: RetailerType = RetailerType(),

    @SerializedName("retailerPriceCategory")
    var retailerPriceCategory: RetailerPriceCategory = RetailerPriceCategory(),

    @SerializedName("retailerCategory")
    var retailerCategory: RetailerCategory = RetailerCategory(),

    @SerializedName("retailerFoodSeatingType")
    var retailerFoodSeatingType: RetailerFoodSeatingType = RetailerFoodSeatingType(),

    @SerializedName("location")
    var location: Location = Location(),

    @SerializedName("fulfillmentData")
    var fulfillmentData: FulfillmentData? = null,

    var timeZone: String = ""
): Parcelable {
    // Reads values positionally in exactly the writeToParcel order. Each readString()!! throws if
    // a null string arrives, which writeToParcel cannot produce because every String property is
    // non-null. A nonzero int becomes true, so a written 1 reads back as true and 0 as false.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        RetailerType.CREATOR.createFromParcel(parcel),
        RetailerPriceCategory.CREATOR.createFromParcel(parcel),
        RetailerCategory.CREATOR.createFromParcel(parcel),
        RetailerFoodSeatingType.CREATOR.createFromParcel(parcel),
        Location.CREATOR.createFromParcel(parcel),
        parcel.readParcelable<Parcelable>(Retailer::class.java.classLoader) as FulfillmentData?,
        parcel.readString()!!
    )

    // Adding, removing or reordering a line here requires the same change in the Parcel
    // constructor, or every later field is read from the wrong slot.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uniqueId)
        parcel.writeString(airportIataCode)
        parcel.writeString(openTimesMonday)
        parcel.writeString(openTimesTuesday)
        parcel.writeString(openTimesWednesday)
        parcel.writeString(openTimesThursday)
        parcel.writeString(openTimesFriday)
        parcel.writeString(openTimesSaturday)
        parcel.writeString(openTimesSunday)
        parcel.writeString(closeTimesMonday)
        parcel.writeString(closeTimesTuesday)
        parcel.writeString(closeTimesWednesday)
        parcel.writeString(closeTimesThursday)
        parcel.writeString(closeTimesFriday)
        parcel.writeString(closeTimesSaturday)
        parcel.writeString(closeTimesSunday)
        parcel.writeString(description)
        // Booleans are stored as ints: hasDelivery true is written as 1 and false as 0.
        parcel.writeInt(if (hasDelivery) 1 else 0)
        parcel.writeInt(if (hasPickup) 1 else 0)
        parcel.writeString(imageBackground)
        parcel.writeString(imageLogo)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeInt(if (isChain) 1 else 0)
        parcel.writeString(retailerName)
        // Read back by createStringArrayList, which yields an ArrayList and so satisfies the
        // MutableList type.
        parcel.writeStringList(searchTags)
        // Nested objects write their fields directly with no class marker, so the constructor must
        // rebuild each one through its own CREATOR in this same order.
        retailerType.writeToParcel(parcel, flags)
        retailerPriceCategory.writeToParcel(parcel, flags)
        retailerCategory.writeToParcel(parcel, flags)
        retailerFoodSeatingType.writeToParcel(parcel, flags)
        location.writeToParcel(parcel, flags)
        // writeParcelable can also record a null value, so this is the one field that may be
        // absent. It is read back with readParcelable and cast to the nullable type.
        parcel.writeParcelable(fulfillmentData, flags)
        parcel.writeString(timeZone)
    }

    // Reports no special content flags for this object.
    override fun describeContents(): Int {
        return 0
    }

    // Android locates the unparceling factory by the name CREATOR, so the companion keeps that
    // name.
    companion object CREATOR : Parcelable.Creator<Retailer> {
        override fun createFromParcel(parcel: Parcel): Retailer {
            return Retailer(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Retailer?> {
            return arrayOfNulls(size)
        }
    }

}
