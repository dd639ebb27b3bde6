/*
 * Holds one order line item that Gson fills from JSON keys and that Android passes between
 * components as a Parcelable. The secondary constructor reads fields in exactly the order
 * writeToParcel writes them. That order differs from the declaration order, so both lists must
 * change together. CREATOR's createFromParcel rebuilds an item through that constructor.
 */
package com.velbero.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every field at its default until JSON or a parcel supplies
 * values.
 */
class OrderSummaryItem() : Parcelable{

    @SerializedName("itemOrderId")
    var itemOrderId : String = ""
    @SerializedName("itemId")
    var itemId : String = ""
    @SerializedName("itemComment")
    var itemComment : String = ""
    @SerializedName("itemName")
    var itemName : String = ""
    @SerializedName("itemDescription")
    var itemDescription : String = ""
    @SerializedName("itemImageURL")
    var itemImageURL : String = ""
    @SerializedName("itemImageThumbURL")
    var itemImageThumbURL : String = ""
    @SerializedName("itemPriceDisplay")
    var itemPriceDisplay : String = ""
    @SerializedName("itemTotalPriceDisplay")
    var itemTotalPriceDisplay : String = ""
    @SerializedName("itemTotalPriceWithModifiersDisplay")
    var itemTotalPriceWithModifiersDisplay : String = ""
    /**
     * With no annotation, Gson matches this field by its own name.
     */
    var retailerId : String = ""
    @SerializedName("allowedThruSecurity")
    var allowedThruSecurity : Boolean = false

    @SerializedName("itemQuantity")
    var itemQuantity : Int = 0
    @SerializedName("itemPrice")
    var itemPrice : Int = 0
    @SerializedName("itemTotalPrice")
    var itemTotalPrice : Int = 0
    @SerializedName("restrictOrderTimeInSecsStart")
    var restrictOrderTimeInSecsStart : Int = 0
    @SerializedName("restrictOrderTimeInSecsEnd")
    var restrictOrderTimeInSecsEnd : Int = 0
    /**
     * Null when the JSON has no "options" key; writeTypedList writes a -1 marker for null, which
     * createTypedArrayList reads back as null.
     */
    @SerializedName("options")
    var options : List<ItemOption>? = null
    @SerializedName("itemTotalPriceWithModifiers")
    var itemTotalPriceWithModifiers : Int = 0

    /**
     * Each read must match the write at the same position in writeToParcel; one misplaced read
     * shifts every later field. Each string's !! throws if null was written in that slot.
     */
    constructor(parcel: Parcel) : this() {
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads as
        // true.
        allowedThruSecurity = parcel.readByte() != 0.toByte()
        itemOrderId = parcel.readString()!!
        itemId = parcel.readString()!!
        itemQuantity = parcel.readInt()
        itemComment = parcel.readString()!!
        itemName = parcel.readString()!!
        itemDescription = parcel.readString()!!
        itemImageURL = parcel.readString()!!
        itemImageThumbURL = parcel.readString()!!
        itemPrice = parcel.readInt()
        itemPriceDisplay = parcel.readString()!!
        itemTotalPrice = parcel.readInt()
        itemTotalPriceDisplay = parcel.readString()!!
        restrictOrderTimeInSecsStart = parcel.readInt()
        restrictOrderTimeInSecsEnd = parcel.readInt()
        // ItemOption's companion serves here as its Parcelable.Creator to rebuild each element.
        options = parcel.createTypedArrayList(ItemOption)
        itemTotalPriceWithModifiers = parcel.readInt()
        itemTotalPriceWithModifiersDisplay = parcel.readString()!!
        retailerId = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (allowedThruSecurity) 1 else 0)
        parcel.writeString(itemOrderId)
        parcel.writeString(itemId)
        parcel.writeInt(itemQuantity)
        parcel.writeString(itemComment)
        parcel.writeString(itemName)
        parcel.writeString(itemDescription)
        parcel.writeString(itemImageURL)
        parcel.writeString(itemImageThumbURL)
        parcel.writeInt(itemPrice)
        parcel.writeString(itemPriceDisplay)
        parcel.writeInt(itemTotalPrice)
        parcel.writeString(itemTotalPriceDisplay)
        parcel.writeInt(restrictOrderTimeInSecsStart)
        parcel.writeInt(restrictOrderTimeInSecsEnd)
        parcel.writeTypedList(options)
        parcel.writeInt(itemTotalPriceWithModifiers)
        parcel.writeString(itemTotalPriceWithModifiersDisplay)
        parcel.writeString(retailerId)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR; newArray only allocates an array of nulls
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<OrderSummaryItem> {
        override fun createFromParcel(parcel: Parcel): OrderSummaryItem {
            return OrderSummaryItem(parcel)
        }

        override fun newArray(size: Int): Array<OrderSummaryItem?> {
            return arrayOfNulls(size)
        }
    }
}
