/*
 * Combines a remote and a local trip source. Next-trip reads prefer the local copy, while id
 * lookups and deletes go to the remote source. Each non-empty saved flight list first sets the
 * current airport from its first flight, and then the list is stored locally.
 */
package com.velbero.data.source

import com.velbero.data.Flight
import com.velbero.data.source.local.TripsLocalDataSource
import com.velbero.data.source.remote.TripsRemoteDataSource
import com.velbero.service.response.DeleteStatusResponse

import io.reactivex.Flowable

class TripsRepository(
  val remoteDataSource: TripsRemoteDataSource,
  val localDataSource: TripsLocalDataSource
) : TripsDataSource {
  /**
   * Each local emission replaces the previous inner stream. An empty list switches to the remote
   * next trip, which is not saved here. A non-empty list is emitted as it is and cancels any
   * pending remote fetch.
   */
  override fun getNextTrip(): Flowable<List<Flight>> {
    return localDataSource.getNextTrip()
      .switchMap {
        if (it.isEmpty()) {
          remoteDataSource.getNextTrip()
        } else {
          Flowable.just(it)
        }
      }
  }

  override fun getTripForId(tripId: String): Flowable<List<Flight>> {
    return remoteDataSource.getTripForId(tripId)
  }

  override fun saveNextTrip(nextFlight: List<Flight>) {
    if (nextFlight.isNotEmpty()) {
      selectCurrentAirportForTrip(nextFlight[0])
    }
    localDataSource.saveNextTrip(nextFlight)
  }

  override fun saveNextTrip(tripId: String): Flowable<List<Flight>> {
    return getTripForId(tripId)
      .switchMap {
        saveNextTrip(it)
        Flowable.just(it)
      }
  }

  /**
   * After the remote delete, the next trip is fetched again and any fetch error is treated as no
   * trip. The result is saved, and then the delete response is emitted once for each fetched list.
   */
  override fun deleteTrip(tripId: String): Flowable<DeleteStatusResponse> {
    return remoteDataSource.deleteTrip(tripId)
      .switchMap { deleteResponse ->
        remoteDataSource.getNextTrip()
          .onErrorResumeNext(Flowable.just(emptyList()))
          .map {
            saveNextTrip(it)
          }
          .switchMap {
            Flowable.just(deleteResponse)
          }
      }
  }

  override fun selectCurrentAirport(airportIataCode: String, airportIsReady: Boolean) {
    localDataSource.selectCurrentAirport(airportIataCode, airportIsReady)
  }

  override fun getCurrentAirport(): Flowable<Pair<String, Boolean>> {
    return localDataSource.getCurrentAirport()
  }

  /**
   * Prefers the departure airport when it is ready, then the arrival airport when it is ready, and
   * otherwise falls back to the departure airport with ready set to false. For example, a
   * not-ready departure with a ready arrival selects the arrival.
   */
  fun selectCurrentAirportForTrip(trip: Flight) {
    val departureFlightDetails = trip.departureFlightDetails
    val arrivalFlightDetails = trip.arrivalFlightDetails
    if (departureFlightDetails.airportIsReady) {
      selectCurrentAirport(
        departureFlightDetails.airportIataCode,
        departureFlightDetails.airportIsReady
      )
    } else if (arrivalFlightDetails.airportIsReady) {
      selectCurrentAirport(
        arrivalFlightDetails.airportIataCode,
        arrivalFlightDetails.airportIsReady
      )
    } else {
      selectCurrentAirport(
        departureFlightDetails.airportIataCode,
        departureFlightDetails.airportIsReady
      )
    }
  }
}
