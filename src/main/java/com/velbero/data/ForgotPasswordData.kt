/*
 * Groups an email, a token and a new password in one mutable holder.
 */
package com.velbero.data

data class ForgotPasswordData(
  var email: String = "",
  var token: String = "",
  var newPassword: String = "")
