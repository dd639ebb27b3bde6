/*
 * Parcelable pair of start and end values read from JSON "start" and "end", with parcel code
 * generated by Parcelize.
 */
package com.velbero.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderTimeInSec(@SerializedName("start") var startStamp :  Long = 0,
                          @SerializedName("end") var endStamp :  Long = 0) : Parcelable
