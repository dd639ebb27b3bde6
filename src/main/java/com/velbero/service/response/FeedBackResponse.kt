/*
 * Parses a response holding a single integer from the JSON field saved.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class FeedBackResponse(
    @SerializedName("saved")
    val saved: Int
)
