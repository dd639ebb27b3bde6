/*
 * Gson fills the mutable status flag from the JSON "status" field.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class StatusResponse(
  @SerializedName("status")
  var status: Boolean)
