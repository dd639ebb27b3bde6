/*
 * Holds a retailer's unique ID and its fulfillment data. Gson reads these from JSON through the
 * serialized names, and Android passes the object between components as a Parcelable.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RetailerFulfillment(

    @SerializedName("uniqueId")
    val uniqueRetailerId: String,

    @SerializedName("fulfillmentData")
    val fulfillmentData: FulfillmentData

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RetailerFulfillment> = object : Parcelable.Creator<RetailerFulfillment> {
            override fun createFromParcel(source: Parcel): RetailerFulfillment = RetailerFulfillment(source)
            override fun newArray(size: Int): Array<RetailerFulfillment?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the private constructor, which reads the string first and then the
     * nested parcelable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uniqueRetailerId)
        writeParcelable(fulfillmentData, flags)
    }

    /**
     * Both reads are forced non-null, so a null value for either field throws here.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readParcelable<FulfillmentData>(RetailerFulfillment::class.java.classLoader)!!
    )

}
