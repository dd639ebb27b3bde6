/*
 * Carries one order-line option between screens as a Parcelable. writeToParcel and
 * createFromParcel must walk the eight fields in one order, since a parcel is read by position.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One chosen option on an order line, as the order summary sends it (prices in cents plus their
 * display text).
 */
data class ItemOption(
    @SerializedName("optionId")
    var optionId: String = "",
    @SerializedName("optionName")
    var optionName: String = "",
    @SerializedName("modifierName")
    var modifier: String = "",
    @SerializedName(value = "optionQuantity", alternate = ["quantity"])
    var optionQuantity: Int = 0,
    @SerializedName("pricePerUnit")
    var pricePerUnit: Int = 0,
    @SerializedName("pricePerUnitDisplay")
    var pricePerUnitDisplay: String = "",
    @SerializedName(value = "priceTotal", alternate = ["totalPrice"])
    var totalPrice: Int = 0,
    @SerializedName(value = "priceTotalDisplay", alternate = ["totalPriceDisplay"])
    var totalPriceDisplay: String = ""
) : Parcelable {

    /**
     * Order here is the contract with createFromParcel: the id, name and modifier, then quantity
     * and unit price, then the unit price text, then the total and its text. Swapping two strings
     * would not fail but would mix them up.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(optionId)
        parcel.writeString(optionName)
        parcel.writeString(modifier)
        parcel.writeInt(optionQuantity)
        parcel.writeInt(pricePerUnit)
        parcel.writeString(pricePerUnitDisplay)
        parcel.writeInt(totalPrice)
        parcel.writeString(totalPriceDisplay)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ItemOption> {
        /**
         * Arguments are evaluated left to right, so each read takes the next value; a null string
         * read back becomes "" to fit the non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): ItemOption = ItemOption(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: ""
        )

        override fun newArray(size: Int): Array<ItemOption?> = arrayOfNulls(size)
    }
}
