/*
 * Wraps payment calls to PaymentsService as RxJava Observables. Each request carries the value
 * cryptoFly.epochKey returns for a fresh Epoch.next() value, that value itself and the session
 * token from accountManager, and each result passes through transformToResponse. The
 * payment-method list arrives as an encrypted string: decodeToJson splits it, Base64-decodes it
 * and decrypts it, then Gson turns the JSON into a list of Payment. The class keeps no mutable
 * state of its own, so the methods can be called in any order.
 */
package com.velbero.business

import android.util.Base64
import com.velbero.crypto.CryptoFly
import com.velbero.service.PaymentsService
import com.velbero.service.response.DeletePaymentResponse
import com.velbero.service.response.Payment
import com.velbero.service.response.PaymentToken
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import com.braintreepayments.api.exceptions.InvalidArgumentException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import timber.log.Timber

class PaymentsManager(
    private val cryptoFly: CryptoFly,
    private val accountManager: AccountManager,
    private val api: PaymentsService,
    private val gson: Gson
) {

    fun getPaymentMethods(): Observable<List<Payment>> {
        // The epoch and key are fixed when this method runs, so resubscribing to the returned
        // Observable sends the same values again; call the method anew for a fresh epoch.
        val epoch = Epoch.next()
        return api.getPaymentMethods(
                cryptoFly.epochKey(epoch),
                epoch,
                accountManager.sessionToken
            )
            .transformToResponse()
            .map { paymentTypes -> decodeToJson(paymentTypes.encodedPaymentTypes) }
            .map { jsonResponse ->
                gson.fromJson<List<Payment>>(
                    jsonResponse,
                    object : TypeToken<List<Payment>>() {}.type
                )
            }
    }

    fun getClientToken(): Observable<PaymentToken> {
        val epoch = Epoch.next()
        return api.getClientToken(
                cryptoFly.epochKey(epoch),
                epoch,
                accountManager.sessionToken
            )
            .transformToResponse()
    }

    fun deletePayment(token: String): Observable<DeletePaymentResponse> {
        val epoch = Epoch.next()
        return api.deletePayment(
                cryptoFly.epochKey(epoch),
                epoch,
                accountManager.sessionToken,
                token
            )
            .transformToResponse()
    }



    private fun decodeToJson(encodedPaymentTypes: String): String {
        //Splits the payment value into the encrypted data and the IV
        val arrayList = encodedPaymentTypes.split(":")

        // The input must split into exactly two colon-separated parts, ciphertext then IV;
        // "abc=:def=" gives ["abc=", "def="]. An empty string or extra colons fail here, and
        // because this runs inside map, the exception reaches subscribers as an onError.
        if (arrayList.size != 2) {
            throw InvalidArgumentException("Payment data is not well formatted.")
        }

        //Decodes and decrypt sent data
        val iv = decodeBase64(arrayList[1])
        val encrypted = decodeBase64(arrayList[0])
        // The IV is taken from the second part and the ciphertext from the first; both are passed
        // to cryptoFly.decrypt with a constant string argument.
        val decoded = cryptoFly.decrypt(encrypted, "PAYMENT_DATA_KEY_PLACEHOLDER", iv)

        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val jsonResponse = String(decoded)
        Timber.d(PaymentsManager::class.java.simpleName, jsonResponse)
        return jsonResponse
    }

    private fun decodeBase64(input: String): ByteArray {
        // Base64.DEFAULT reads standard Base64 and skips line breaks; malformed input makes decode
        // throw IllegalArgumentException, which also ends the stream with an error.
        return Base64.decode(input, Base64.DEFAULT)
    }
}
