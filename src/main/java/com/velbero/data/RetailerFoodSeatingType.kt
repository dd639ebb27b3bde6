/*
 * Describes one retailer food seating type, mapped from JSON by Gson and passed as a Parcelable
 * whose three fields are written and read in one fixed order.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Defaults on every parameter also yield a no-argument constructor.
 */
data class RetailerFoodSeatingType (
    @SerializedName("displayOrder")
    var displayOrder: Int = 0,
    @SerializedName("retailerFoodSeatingType")
    var retailerFoodSeatingType: String = "",
    @SerializedName("iconCode")
    var iconCode: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(displayOrder)
        parcel.writeString(retailerFoodSeatingType)
        parcel.writeString(iconCode)
    }

    companion object CREATOR : Parcelable.Creator<RetailerFoodSeatingType> {
        override fun createFromParcel(parcel: Parcel): RetailerFoodSeatingType {
            // Reading must mirror writeToParcel's order; a swap would shift the strings between
            // fields or misread the int.
            return RetailerFoodSeatingType(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RetailerFoodSeatingType?> {
            return arrayOfNulls(size)
        }
    }

}
