/*
 * Gson fills the single logged string from the JSON "logged" field.
 */
package com.velbero.service.response

import com.google.gson.annotations.SerializedName

data class ReferralResponse(
  @SerializedName("logged")
  val logged: String)
