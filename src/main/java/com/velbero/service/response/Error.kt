/*
 * Holds a nullable error code and description parsed from JSON.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("error_code")
    var code:String?,
    @SerializedName("error_description")
    var description:String?
)
