/*
 * Declares the trip contract. Reads and the id-based save stream lists of flights. The list-based
 * save and airport selection run at once. The current airport streams as a code and readiness
 * pair.
 */
package com.velbero.data.source

import com.velbero.data.Flight
import com.velbero.service.response.DeleteStatusResponse

import io.reactivex.Flowable

interface TripsDataSource {
  fun getNextTrip(): Flowable<List<Flight>>
  fun getTripForId(tripId:String): Flowable<List<Flight>>
  fun saveNextTrip(tripId : String) : Flowable<List<Flight>>
  fun saveNextTrip(nextFlight: List<Flight>)
  fun deleteTrip(tripId : String) : Flowable<DeleteStatusResponse>
  fun selectCurrentAirport(airportIataCode: String, airportIsReady: Boolean)
  fun getCurrentAirport(): Flowable<Pair<String, Boolean>>
}
