/*
 * Has the same shape as the cart reply: Gson binds the integer key "deleted" to a read-only
 * property.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class DeletePaymentResponse(
    @SerializedName("deleted")
    val deleted: Int
) {
}
