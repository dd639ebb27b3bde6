/*
 * Bundles delivery and pickup FullfillmentInfo with optional tip values and ping info, parcelled
 * field by field in a fixed order. Tip values cross the Parcel as Gson JSON text while the other
 * three are nested Parcelables, and a new Gson instance is built on each read and write.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class FulfillmentData() : Parcelable {

  /**
   * Both lateinit fields must be assigned before writeToParcel, or reading them throws
   * UninitializedPropertyAccessException.
   */
  @SerializedName("d")
  lateinit var fullfillmentDelivery: FullfillmentInfo

  @SerializedName("p")
  lateinit var fullfillmentPickup: FullfillmentInfo

  @SerializedName("tipsValues")
  var tipsValues: TipsValues? = null

  @SerializedName("i")
  var pingInfo: FulfillmentPing? = null

  /**
   * Reads must follow the write order: delivery, pickup, then the optional tips and ping, which
   * may come back null.
   */
  constructor(parcel: Parcel) : this() {
    fullfillmentDelivery = parcel.readParcelable(FullfillmentInfo::class.java.classLoader)!!
    fullfillmentPickup = parcel.readParcelable(FullfillmentInfo::class.java.classLoader)!!
    tipsValues = parcel.readString()?.let { Gson().fromJson(it, TipsValues::class.java) }
    pingInfo = parcel.readParcelable(FulfillmentPing::class.java.classLoader)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(fullfillmentDelivery, flags)
    parcel.writeParcelable(fullfillmentPickup, flags)
    // A null tipsValues writes a null string, which the parcel constructor turns back into null
    // without parsing.
    parcel.writeString(tipsValues?.let { Gson().toJson(it) })
    parcel.writeParcelable(pingInfo, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FulfillmentData> {
    override fun createFromParcel(parcel: Parcel): FulfillmentData {
      return FulfillmentData(parcel)
    }

    override fun newArray(size: Int): Array<FulfillmentData?> {
      return arrayOfNulls(size)
    }
  }

}
