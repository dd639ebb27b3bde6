/*
 * Parcelable payment method parsed from JSON that also serves as a comparator sorting primary
 * payments first. Its validity comes from the private expired value.
 */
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
     * Only the exact string N counts as valid, so the empty default reads as invalid.
     */
    val isValid:Boolean
        get() = expired=="N"



    /**
     * Orders primary before non-primary: returns 1 when only p1 is primary, -1 when only p0 is, and
     * 0 for equal flags; a null payment throws.
     */
    override fun compare(p0: Payment?, p1: Payment?): Int {
        val result:Boolean?=p0?.primary;
        // For p0 not primary and p1 primary this gives 1 - 0 = 1, placing p1 first; the receiver's
        // own fields are never used.
        return (if (p1?.primary!!) 1 else 0) - (if (result!!) 1 else 0)

    }


}
