/*
 * Holds the referral program data read from JSON by Gson, each field bound to the JSON key named
 * in its annotation; balances, earnings and texts arrive already formatted as display strings.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class Referral (
    @SerializedName("referralCode")
    var referralCode: String,
    @SerializedName("totalBalanceDollarFormatted")
    var totalBalanceDollarFormatted: String,
    @SerializedName("totalEarnedDollarFormatted")
    var totalEarnedDollarFormatted: String,
    @SerializedName("offerTextDisplay")
    var offerTextDisplay: String,
    @SerializedName("sampleReferTextDisplay")
    var sampleReferTextDisplay: String,
    @SerializedName("rulesOverviewTextDisplay")
    var rulesOverviewTextDisplay: String,
    @SerializedName("referralProgramRulesLink")
    var referralProgramRulesLink: String
)
