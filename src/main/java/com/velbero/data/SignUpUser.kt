/*
 * Mutable sign-up form values; every field defaults to an empty string.
 */
package com.velbero.data

data class SignUpUser(
        var email: String = "",
        var firstName: String = "",
        var lastName: String = "",
        var password: String = "")
