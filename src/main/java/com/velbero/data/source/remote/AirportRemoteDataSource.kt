/*
 * Network-backed AirportDataSource that fetches the airport list from AirportInfoService. Each
 * call is signed with an epoch key from CryptoFly and the current session token. Only the two list
 * getters send a request; the write, refresh and by-id methods return fixed values.
 */
package com.velbero.data.source.remote

import com.velbero.business.AccountManager
import com.velbero.crypto.CryptoFly
import com.velbero.data.Airport
import com.velbero.data.source.AirportDataSource
import com.velbero.service.AirportInfoService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

class AirportRemoteDataSource(
        private val cryptoFly: CryptoFly,
        private val accountManager: AccountManager,
        private val api: AirportInfoService
) : AirportDataSource {


    override fun getAirports(): Observable<List<Airport>> {
        // A single Epoch.next() result feeds both the key and the window argument, so both
        // describe the same window.
        val epochTimeWindow = Epoch.next()
        return api.getAirportList(
                cryptoFly.epochKey(epoch = epochTimeWindow),
                epochTimeWindow,
                accountManager.getSessionToken())
                .transformToResponse()
    }

    override fun getAirportsFlow(): Flowable<List<Airport>> {
        val epochTimeWindow = Epoch.next()
        // blockingFirst on a one-item Flowable.just returns that item at once, so the caller
        // receives the response stream itself.
        return Flowable.just( api.getAirportListFlow(
                cryptoFly.epochKey(epoch = epochTimeWindow),
                epochTimeWindow,
                accountManager.getSessionToken())
                .transformToResponse()).blockingFirst()
    }

    /**
     * No copy is kept on this side, so the write and refresh methods complete immediately.
     */
    override fun insertAirports(airports: List<Airport>): Completable {
        return Completable.complete()
    }

    override fun refreshAirports(): Completable {
        return Completable.complete()
    }

    /**
     * Returns a new default Airport, never null, whatever code is passed.
     */
    override fun getAirportById(airportCode: String): Airport? {
        return Airport()
    }

    override fun getAirportByIdAsObserverAble(airportCode: String): Observable<Airport> {
        return Observable.empty()
    }
}
