/*
 * Holds the single boolean field reset, read from JSON.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class OrderCloseResponse (

    @SerializedName("reset")
    val reset: Boolean
)
