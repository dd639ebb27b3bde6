/*
 * Gson binds the Boolean JSON key "deleted". Unlike the integer forms, this property is var and
 * can be reassigned.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class DeleteStatusResponse(
    @SerializedName("deleted")
    var deleted: Boolean
) {

}
