/*
 * Holds the current airport and the next trip in memory as BehaviorSubjects, so each subscriber
 * first gets the latest value and then every later one; the other trip lookups return Flowables
 * that complete without items.
 */
package com.velbero.data.source.local

import com.velbero.data.Flight
import com.velbero.data.source.TripsDataSource
import com.velbero.service.response.DeleteStatusResponse

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class TripsLocalDataSource : TripsDataSource {
    /**
     * Starts as ("", false), so anyone subscribing before selectCurrentAirport sees an empty code
     * with the ready flag false.
     */
    private var currentAirportSubject: BehaviorSubject<Pair<String, Boolean>> = BehaviorSubject.createDefault(Pair("", false))
    private var nextTripSubject: BehaviorSubject<List<Flight>> = BehaviorSubject.createDefault(listOf())

    override fun selectCurrentAirport(airportIataCode: String, airportIsReady: Boolean) =
        currentAirportSubject.onNext(Pair(airportIataCode, airportIsReady))

    /**
     * hide() keeps callers from casting back to the subject and pushing values; LATEST keeps only
     * the newest value for a slow subscriber, as in getNextTrip.
     */
    override fun getCurrentAirport(): Flowable<Pair<String, Boolean>> =
        currentAirportSubject.hide().toFlowable(BackpressureStrategy.LATEST)

    override fun deleteTrip(tripId: String): Flowable<DeleteStatusResponse> = Flowable.empty()

    override fun getTripForId(tripId: String): Flowable<List<Flight>> = Flowable.empty()

    override fun saveNextTrip(nextFlight: List<Flight>) = nextTripSubject.onNext(nextFlight)

    override fun saveNextTrip(tripId: String): Flowable<List<Flight>> = Flowable.empty()

    override fun getNextTrip(): Flowable<List<Flight>> = nextTripSubject.hide().toFlowable(BackpressureStrategy.LATEST)
}
