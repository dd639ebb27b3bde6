/*
 * Holds one retailer type that Gson parses and Android parcels. The companion also holds the
 * strings TYPE_FOOD and TYPE_RETAIL next to CREATOR.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RetailerType(

    @SerializedName("displayOrder")
    var displayOrder: Int = 0,

    @SerializedName("retailerType")
    var retailerType: String = "",

    @SerializedName("iconCode")
    var iconCode: String = ""
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RetailerType> = object : Parcelable.Creator<RetailerType> {
            override fun createFromParcel(source: Parcel): RetailerType = RetailerType(source)
            override fun newArray(size: Int): Array<RetailerType?> = arrayOfNulls(size)
        }

        val TYPE_FOOD = "Food"
        val TYPE_RETAIL = "Retail"
    }

    /**
     * Both reads take !! because writeToParcel writes both strings from non-null fields, in the
     * same int, string, string order.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(writeDest: Parcel, flags: Int) = with(writeDest) {
        writeInt(displayOrder)
        writeString(retailerType)
        writeString(iconCode)
    }
}
