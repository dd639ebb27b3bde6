/*
 * Fetches airport and airline lists, pairing each request with a new epoch, the key derived from
 * it and the current session token; getSupportedAirports narrows the airport list on the client.
 */
package com.velbero.business

import com.velbero.crypto.CryptoFly
import com.velbero.data.Airline
import com.velbero.data.Airport
import com.velbero.service.AirportInfoService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Observable

/**
 * Airport and airline lists from the info endpoints; each request takes a fresh epoch and the key
 * derived from it, plus the current session token.
 */
class AirportInfoManager(private val cryptoFly: CryptoFly,
                         private val accountManager: AccountManager,
                         private val api: AirportInfoService) {

    fun getAllAirports(): Observable<List<Airport>> {
        // The key is derived from this same epoch value, so both must come from one Epoch.next
        // call.
        val epoch = Epoch.next()
        return api.getAirportList(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken)
                .transformToResponse()
    }

    fun getAirlineList(): Observable<List<Airline>> {
        val epoch = Epoch.next()
        return api.getAirlineList(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken)
                .transformToResponse()
    }

    /**
     * The airports the app serves (isReady), in the order the server sends them.
     */
    fun getSupportedAirports(): Observable<List<Airport>> {
        // Request errors pass through unchanged; when no airport is ready the result is an empty
        // list.
        return getAllAirports().map { airports -> airports.filter { it.isReady } }
    }
}
