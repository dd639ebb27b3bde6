/*
 * Gson maps the JSON "success" flag onto the verified property.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class ProfileCompletionResponse(
  @SerializedName("success")
  val verified: Boolean)
