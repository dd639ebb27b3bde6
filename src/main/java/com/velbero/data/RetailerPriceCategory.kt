/*
 * Holds one retailer price category that Gson fills from the annotated JSON keys and that Android
 * passes between components as a Parcel. The Parcel constructor must read fields in the same order
 * that writeToParcel writes them.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RetailerPriceCategory(

    @SerializedName("displayOrder")
    var displayOrder: Int = 0,

    @SerializedName("retailerPriceCategory")
    var retailerPriceCategory: Int = 0,

    @SerializedName("retailerPriceCategorySign")
    var retailerPriceCategorySign: String = "",

    @SerializedName("iconCode")
    var iconCode: String? = ""

) : Parcelable {
    /**
     * Reads two ints and then two strings, matching writeToParcel. The sign takes !! because it is
     * written from a non-null field, while iconCode may come back null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(writeDest: Parcel, flags: Int) = with(writeDest) {
        writeInt(displayOrder)
        writeInt(retailerPriceCategory)
        writeString(retailerPriceCategorySign)
        writeString(iconCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RetailerPriceCategory> =
            object : Parcelable.Creator<RetailerPriceCategory> {
                override fun createFromParcel(source: Parcel): RetailerPriceCategory =
                    RetailerPriceCategory(source)

                override fun newArray(size: Int): Array<RetailerPriceCategory?> =
                    arrayOfNulls(size)
            }
    }
}
