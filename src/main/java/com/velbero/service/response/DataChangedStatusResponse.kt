/*
 * Gson target that binds the Boolean JSON key "changed" to a read-only property.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class DataChangedStatusResponse(
    @SerializedName("changed")
    val changed: Boolean

) {

}
