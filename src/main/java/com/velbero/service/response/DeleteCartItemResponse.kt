/*
 * Gson target that binds the integer JSON key "deleted" to a read-only property.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class DeleteCartItemResponse(
    @SerializedName("deleted")
    val deleted: Int
) {
}
