/*
 * Describes one retailer category, mapped from JSON by Gson and passed as a Parcelable whose three
 * fields are written and read in one fixed order.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a no-argument constructor also exists.
 */
data class RetailerCategory (
    @SerializedName("displayOrder")
    var displayOrder: Int = 0,
    @SerializedName("retailerCategory")
    var retailerCategory: String = "",
    @SerializedName("iconCode")
    var iconCode: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(displayOrder)
        parcel.writeString(retailerCategory)
        parcel.writeString(iconCode)
    }

    companion object CREATOR : Parcelable.Creator<RetailerCategory> {
        override fun createFromParcel(parcel: Parcel): RetailerCategory {
            // Reads int, string, string in writeToParcel's order; the strings come from non-null
            // fields, so the !! holds.
            return RetailerCategory(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RetailerCategory?> {
            return arrayOfNulls(size)
        }
    }

}
