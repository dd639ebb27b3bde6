/*
 * Holds a ping flag and its status description, parcelled as an int then a string and read back in
 * that order.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FulfillmentPing(@SerializedName("ping")
                           val ping: Boolean,
                           @SerializedName("pingStatusDescription")
                           val pingStatus: String)
  : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // True is written as 1 and false as 0; any nonzero int reads back as true.
    parcel.writeInt(if(ping) 1 else 0)
    parcel.writeString(pingStatus)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FulfillmentPing> {
    override fun createFromParcel(parcel: Parcel): FulfillmentPing {
      // The !! makes a missing status string throw instead of building a ping.
      return FulfillmentPing(parcel.readInt() != 0, parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<FulfillmentPing?> {
      return arrayOfNulls(size)
    }
  }

}
