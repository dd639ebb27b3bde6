/*
 * Holds availability, fee, time, total and tip values that Gson fills from the JSON keys in
 * @SerializedName, and carries them between Android components as a Parcelable. writeToParcel
 * writes the sixteen constructor values in constructor order, with booleans as ints.
 * CREATOR.createFromParcel reads them back in that same order straight into the constructor, so
 * the two lists must stay aligned.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys mark the fee and total as cents and the time as seconds, and the values are stored
 * as Int with no conversion.
 */
data class FullfillmentInfo(
    @SerializedName("isAvailable")
    var isAvailable: Boolean,
    @SerializedName("isNotAvailableReason")
    var isNotAvailableReason: String,
    @SerializedName("isAvailableAtDeliveryLocation")
    var isAvailableAtDeliveryLocation: Boolean,
    @SerializedName("fullfillmentFeesInCents")
    var fullfillmentFee: Int,
    @SerializedName("fullfillmentFeesDisplay")
    val fullfillmentFeeDisplay: String,
    @SerializedName("fullfillmentTimeEstimateInSeconds")
    val fullfillmentTime: Int,
    @SerializedName("TotalInCents")
    val total: Int,
    @SerializedName("TotalDisplay")
    var totalDisplay: String,
    @SerializedName("disclaimerText")
    val disclaimerText: String,
    @SerializedName("requiresDeliveryInstructions")
    val requiresDeliveryInstructions: Boolean,
    @SerializedName("fullfillmentTimeRangeEstimateDisplay")
    var fullfillmentTimeRangeEstimateDisplay: String? = null,
    @SerializedName("allowWithoutCreditCard")
    val allowWithoutCreditCard: Boolean,
    @SerializedName("TipsPCT")
    var TipsPCT: String?,
    @SerializedName("Tips")
    var Tips: Int,
    @SerializedName("TipsDisplay")
    var TipsDisplay: String?,
    @SerializedName("TipsAppliedAs")
    var TipsAppliedAs: String?
) : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag applies.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each boolean goes out as 1 or 0, and the reader turns it back with != 0, so true is
        // written as 1 and comes back as true.
        out.writeInt(if (isAvailable) 1 else 0)
        // This string, the fee display, the total display and the disclaimer are read back with
        // !!, so each must be non-null when written or recreation throws.
        out.writeString(isNotAvailableReason)
        out.writeInt(if (isAvailableAtDeliveryLocation) 1 else 0)
        out.writeInt(fullfillmentFee)
        out.writeString(fullfillmentFeeDisplay)
        out.writeInt(fullfillmentTime)
        out.writeInt(total)
        out.writeString(totalDisplay)
        out.writeString(disclaimerText)
        out.writeInt(if (requiresDeliveryInstructions) 1 else 0)
        // This and the three tip strings are read without !!, so a null written here comes back as
        // null.
        out.writeString(fullfillmentTimeRangeEstimateDisplay)
        out.writeInt(if (allowWithoutCreditCard) 1 else 0)
        out.writeString(TipsPCT)
        out.writeInt(Tips)
        out.writeString(TipsDisplay)
        out.writeString(TipsAppliedAs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FullfillmentInfo> =
            object : Parcelable.Creator<FullfillmentInfo> {
                override fun createFromParcel(
                    parcel: Parcel
                ): FullfillmentInfo {
                    // Reads in exactly the order writeToParcel writes, so a field added or moved
                    // in only one of the two shifts every later value into the wrong parameter.
                    return FullfillmentInfo(
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readInt(), parcel.readString(), parcel.readString()
                    )
                }

                // Returns an array of the given size that holds only nulls.
                override fun newArray(size: Int): Array<FullfillmentInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
