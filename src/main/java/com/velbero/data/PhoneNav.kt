/*
 * Carries phone-entry navigation state; navigation defaults to -1 and forceResend to false.
 */
package com.velbero.data

data class PhoneNav (
    var navigation: Int = -1,
    var forceResend: Boolean = false,

    var phoneNumber: String = "",
    var country: String = "")
