package com.velbero.service.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Comparator

@Parcelize
data class Payment( @SerializedName("token")
                    val token:String ="",
                    @SerializedName("paymentType")
                    val paymentType:String ="",
                    @SerializedName("paymentTypeName")
                    val paymentTypeName:String ="",
                    @SerializedName("paymentTypeId")
                    val paymentTypeId:String ="",
                    @SerializedName("paymentTypeIconURL")
                    val paymentTypeIconUrl:String ="",
                    @SerializedName("expired")
                    private val expired:String ="",
                    @SerializedName("primary")
                    var primary:Boolean =false
) : Parcelable,Comparator<Payment> {
    /**
     * Only an exact "N" counts as valid; the default empty string reads as expired.
     */
    val isValid:Boolean
        get() = expired=="N"



    /**
     * Returns 1 when p0 is primary and 0 otherwise; p1 is never read, and a null p0 throws.
     */
    override fun compare(p0: Payment?, p1: Payment?): Int {
        val result:Boolean?=p0?.primary;
        return if (result!!) 1 else 0

    }


}
