/*
 * Carries one menu item, mapped from JSON by Gson field names, and lets it be passed through an
 * Android Parcel while also serving as a MenuItem of item type. writeToParcel and createFromParcel
 * must stay in lockstep. Strings, price, the security flag as an int and the two restriction times
 * are written and read in the same order, followed by the optional time array. Any field added or
 * reordered has to change both methods together, or later fields will be read from the wrong
 * slots.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RetailerMenuItem(
        @SerializedName("itemId")
        var itemId: String = "",
        @SerializedName("itemName")
        var itemName: String = "",
        @SerializedName("itemDescription")
        var itemDescription: String = "",
        @SerializedName("itemPrice")
        var itemPrice: Int = 0,
        @SerializedName("itemPriceDisplay")
        var itemPriceDisplay: String = "",
        @SerializedName("itemImageURL")
        var itemImageURL: String = "",
        @SerializedName("itemImageThumbURL")
        var itemImageThumbURL: String = "",
        @SerializedName("itemTags")
        var itemTags: String? = null,
        @SerializedName("allowedThruSecurity")
        var allowedThruSecurity: Boolean = false,
        @SerializedName("restrictOrderTimeInSecsStart")
        var restrictOrderTimeInSecsStart: Int = 0,
        @SerializedName("restrictOrderTimeInSecsEnd")
        var restrictOrderTimeInSecsEnd: Int = 0,
        @SerializedName("availableOrderTimeInSecs")
        var availableTimeInSec: Array<OrderTimeInSec>? = null
) : Parcelable, MenuItem {
    override fun getType(): Int {
        return MenuItem.TYPE_ITEM
    }

    companion object CREATOR : Parcelable.Creator<RetailerMenuItem> {
        override fun createFromParcel(parcel: Parcel): RetailerMenuItem {
            // Reads must follow the exact sequence writeToParcel used; readString may yield null,
            // hence the elvis defaults when constructing below.
            var itemId = parcel.readString()
            var itemName = parcel.readString()
            var itemDescription = parcel.readString()
            var itemPrice = parcel.readInt()
            var itemPriceDisplay = parcel.readString()
            var itemImageURL = parcel.readString()
            var itemImageThumbURL = parcel.readString()
            var itemTags = parcel.readString()
            // Any nonzero value becomes true; the writer only ever emits 1 or 0.
            var tempAllowedThruSecurity = parcel.readInt()
            var allowedThruSecurity : Boolean = true
            if (tempAllowedThruSecurity == 0) {
                allowedThruSecurity = false
            }

            var restrictOrderTimeInSecsStart = parcel.readInt()

            var restrictOrderTimeInSecsEnd = parcel.readInt()

            // Presence flag: 0 means the array was null when written
            var tempAvailableTimeInSec = parcel.readInt()
            var availableTimeInSec: Array<OrderTimeInSec>? = null
            if (tempAvailableTimeInSec != 0) {
                val size = parcel.readInt()
                // For example, a two-element array is read as flag 1, size 2, then two
                // parcelables; the !! throws if an element comes back null.
                availableTimeInSec = Array<OrderTimeInSec>(size, { parcel.readParcelable<OrderTimeInSec>(OrderTimeInSec::class.java.classLoader)!! })
            }

            // Strings read back as null are passed as empty into non-null parameters, so a null written for
            // them cannot round-trip.
            return RetailerMenuItem(itemId ?: "", itemName ?: "", itemDescription ?: "", itemPrice, itemPriceDisplay ?: "", itemImageURL ?: "", itemImageThumbURL ?: "", itemTags, allowedThruSecurity, restrictOrderTimeInSecsStart, restrictOrderTimeInSecsEnd, availableTimeInSec)
        }

        /**
         * Gives the framework a null-filled array to populate when unparcelling arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<RetailerMenuItem?> {
            return arrayOfNulls<RetailerMenuItem>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemId)
        out.writeString(itemName)
        out.writeString(itemDescription)
        out.writeInt(itemPrice)
        out.writeString(itemPriceDisplay)
        out.writeString(itemImageURL)
        out.writeString(itemImageThumbURL)
        out.writeString(itemTags)
        out.writeInt(if (allowedThruSecurity) 1 else 0)
        out.writeInt(restrictOrderTimeInSecsStart)
        out.writeInt(restrictOrderTimeInSecsEnd)
        // Copied into a local so the null check smart-casts it, which the mutable property itself
        // does not allow.
        var availableTimeInSec = this.availableTimeInSec
        if (availableTimeInSec == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val size = availableTimeInSec.size
            out.writeInt(size)
            // Elements are written one by one after the flag and count, matching the reader's
            // Array constructor loop.
            for (i in 0 until size) {
                out.writeParcelable(availableTimeInSec[i], flags)
            }
        }
    }
}
