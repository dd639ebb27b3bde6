/*
 * Checks user-entered account and search data. Each method returns null when the input passes, or
 * a localized message from the ContextProvider when it fails, so callers can show the result
 * directly.
 */
package com.velbero.utilities

import android.util.Patterns
import com.velbero.R
import com.velbero.data.Airline
import com.velbero.data.Airport
import com.velbero.data.SearchByAirport
import com.velbero.data.SearchByFlight
import com.velbero.utilities.providers.ContextProvider
import java.util.regex.Pattern

class DataValidator(val contextProvider: ContextProvider) {

    fun validateUserName(firstName: String, lastName: String): String? {
        // Both names must be non-empty, but whitespace-only names still pass.
        return if (firstName.isNotEmpty() && lastName.isNotEmpty())
            null
        else
            contextProvider.getString(R.string.name_is_empty)
    }

    fun validateEmail(email: String): String? {
        // Empty input gets its own message before the format check runs.
        if (email.isEmpty()) {
            return contextProvider.getString(R.string.email_is_empty)
        }
        return if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            contextProvider.getString(R.string.wrong_email)
        } else { null }
    }

    fun validatePassword(password: String): String? {
        // Passes any string of seven or more characters that contains at least one ASCII letter or
        // digit; for example, "abcdefg" passes and the six-character "abc123" fails.
        return if (Pattern.compile("^(?=.*?[A-Za-z0-9]).{7,}$").matcher(password).find())
            null
        else
            contextProvider.getString(R.string.wrong_password)
    }

    fun validatePhone(fullNumber: String): String? {
        return if (!Patterns.PHONE.matcher(fullNumber).matches()) {
            contextProvider.getString(R.string.wrong_phone)
        } else {
            null
        }
    }

    fun validateChangePasswordToken(token: String): String? {
        // Passes exactly six characters that include at least one digit: "12abcd" passes, while
        // "abcdef" and "1234567" fail.
        return if (Pattern.compile("^(?=.*?[0-9]).{6}$").matcher(token).find())
            null
        else
            contextProvider.getString(R.string.wrong_change_password_token)
    }

    fun validatePromoCode(promoCode: String): String? {
        return if (promoCode.isEmpty())
            contextProvider.getString(R.string.invalid_promo_code)
        else {
            null
        }
    }

    fun validateSearchByAirport(searchByAirport: SearchByAirport): String? {
        // A field equal to a newly constructed default instance counts as not chosen, and any one
        // such field fails the search.
        return if (searchByAirport.fromAirport == Airport() ||
            searchByAirport.toAirport == Airport() ||
            searchByAirport.airline == Airline())
            contextProvider.getString(R.string.invalid_search_data)
        else {
            null
        }
    }

    fun validateSearchByFlight(searchByFlight: SearchByFlight): String? {
        return if (searchByFlight.flightNumber.isEmpty() ||
            searchByFlight.airline == Airline())
            contextProvider.getString(R.string.invalid_search_data)
        else {
            null
        }
    }
}
