/*
 * Wraps TripsService calls for listing trips, searching flights and adding a flight, and passes
 * each resulting RxJava Observable through transformToResponse. Every call takes one value from
 * Epoch.next() and passes it both to cryptoFly.epochKey and as its own argument, alongside the
 * session token from accountManager. addFlight also logs an analytics event for each Trip it
 * emits.
 */
package com.velbero.business

import android.os.Bundle
import com.velbero.crypto.CryptoFly
import com.velbero.data.Flight
import com.velbero.data.SearchByAirport
import com.velbero.data.SearchByFlight
import com.velbero.data.Trip
import com.velbero.service.TripsService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import com.velbero.utilities.FacebookParameters
import com.velbero.utilities.FirebaseEvents
import com.velbero.utilities.FirebaseParameters
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Observable

class TripsManager(private val cryptoFly: CryptoFly,
                   private val accountManager: AccountManager,
                   private val api: TripsService,
                   private val firebaseAnalytics: FirebaseAnalytics) {

    fun getTripsList(refresh: Boolean): Observable<List<Trip>> {
        // Read once and reused, so the key and the time argument always come from the same value.
        val time = Epoch.next()
        return api
                .getTripList(cryptoFly.epochKey(time), time, accountManager.getSessionToken(), refresh)
                .transformToResponse()
    }

    /**
     * Sends the airline and both airports as IATA codes, and the date split into year, month (1 to
     * 12, from monthValue) and day.
     */
    fun searchFlightByAirport(searchByAirport: SearchByAirport): Observable<List<Flight>> {
        val time = Epoch.next()
        return api
                .searchFlightByAirport(
                        cryptoFly.epochKey(time), time, accountManager.getSessionToken(),
                        searchByAirport.airline.airlineIataCode,
                        searchByAirport.fromAirport.airportIataCode,
                        searchByAirport.toAirport.airportIataCode,
                        searchByAirport.date.year, searchByAirport.date.monthValue, searchByAirport.date.dayOfMonth
                )
                .transformToResponse()
    }

    /**
     * Same request shape as the airport search, with the flight number in place of the two airport
     * codes.
     */
    fun searchFlightByFlight(searchByFlight: SearchByFlight): Observable<List<Flight>> {
        val time = Epoch.next()
        return api
                .searchFlightByFlight(
                        cryptoFly.epochKey(time), time, accountManager.getSessionToken(),
                        searchByFlight.airline.airlineIataCode,
                        searchByFlight.flightNumber,
                        searchByFlight.date.year, searchByFlight.date.monthValue, searchByFlight.date.dayOfMonth
                )
                .transformToResponse()
    }

    fun addFlight(flightId: String): Observable<Trip> {
        val time = Epoch.next()
        return api
                .addFlight(cryptoFly.epochKey(time), time, accountManager.getSessionToken(), flightId)
                .transformToResponse()
                .doOnNext {
                    // Runs for every Trip emitted, before downstream observers receive it; nothing
                    // is logged if the request fails.
                    val firebaseParameters = Bundle()
                    // With no check-in response the userId is null, and the event is still logged
                    // with a null value.
                    firebaseParameters.putString(FirebaseParameters.OBJECT_ID, accountManager.getCheckInResponse()?.userId)
                    firebaseAnalytics.logEvent(FirebaseEvents.ADD_FLIGHT, firebaseParameters)

                    val facebookParameters = Bundle()
                    facebookParameters.putString(FacebookParameters.OBJECT_ID, accountManager.getCheckInResponse()?.userId)
                }
    }
}
