/*
 * Fetches the terminal gate list for an airport from LocationService. The request carries a fresh
 * epoch, the key cryptoFly derives from that epoch and the current session token, and its result
 * goes through transformToResponse.
 */
package com.velbero.business

import com.velbero.crypto.CryptoFly
import com.velbero.data.TerminalGate
import com.velbero.service.LocationService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Observable

class LocationManager(private val cryptoFly: CryptoFly,
                      private  val accountManager: AccountManager,
                      private val api: LocationService) {

    fun getAirportGateMap(airportIataCode : String): Observable<List<TerminalGate>> {
        val epoch = Epoch.next()

        return api.getAirportGateMap(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),airportIataCode).transformToResponse()
    }

}
