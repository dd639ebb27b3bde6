/*
 * Mutable holder for a phone code, number and id, all defaulting to empty strings.
 */
package com.velbero.data

data class PhoneData (
    var code : String = "",
    var number : String = "",
    var phoneId : String = "")
