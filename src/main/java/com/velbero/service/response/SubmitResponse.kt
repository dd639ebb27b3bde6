/*
 * Holds an order-submission reply that Gson builds from JSON and that Android can pass through a
 * Parcel. writeToParcel and CREATOR must handle the seven fields in the same order and with the
 * same types, or the values shift.
 */
package com.velbero.service.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubmitResponse(
  @SerializedName("ordered")
  val ordered: Int,
  @SerializedName("orderId")
  val orderId: String,
  @SerializedName("fullfillmentTypeDisplay")
  val fullfillmentTypeDisplay: String,
  @SerializedName("fullfillmentETATimestamp")
  val fullfillmentETATimestamp: Long,
  @SerializedName("fullfillmentETATimeDisplay")
  val fullfillmentETATimeDisplay: String,
  @SerializedName("fullfillmentLocation")
  val fullfillmentLocation: String,
  @SerializedName("fullfillmentTimeRangeEstimateDisplay")
  val fullfillmentTimeRangeEstimateDisplay: String
) : Parcelable {

  /**
   * Returns 0 because no file descriptors are written.
   */
  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeInt(ordered)
    writeString(orderId)
    writeString(fullfillmentTypeDisplay)
    writeLong(fullfillmentETATimestamp)
    writeString(fullfillmentETATimeDisplay)
    writeString(fullfillmentLocation)
    writeString(fullfillmentTimeRangeEstimateDisplay)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SubmitResponse> = object : Parcelable.Creator<SubmitResponse> {
      // The !! operators throw NullPointerException if a null string was parcelled.
      override fun createFromParcel(parcel: Parcel): SubmitResponse = SubmitResponse(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
      )
      // Returns a null-filled array of the requested size.
      override fun newArray(size: Int): Array<SubmitResponse?> = arrayOfNulls(size)
    }
  }
}
