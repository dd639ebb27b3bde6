/*
 * Fetches and deletes trips through TripsService. Each request gets a fresh epoch, the key
 * cryptoFly derives from it, and the account's session token. getNextTrip makes two calls in
 * sequence: the first response only supplies nextTripId, and the flights are then loaded through
 * getTripForId. The airport and save members of TripsDataSource return empty streams or do nothing
 * here.
 */
package com.velbero.data.source.remote

import com.velbero.business.AccountManager
import com.velbero.crypto.CryptoFly
import com.velbero.data.Flight
import com.velbero.data.source.TripsDataSource
import com.velbero.service.TripsService
import com.velbero.service.response.DeleteStatusResponse
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch

import io.reactivex.Flowable

class TripsRemoteDataSource(
  private val cryptoFly: CryptoFly,
  private val accountManager: AccountManager,
  private val api: TripsService
) : TripsDataSource {
  override fun getCurrentAirport(): Flowable<Pair<String, Boolean>> {
    // Not applicable sorry
    return Flowable.empty()
  }

  override fun getNextTrip(): Flowable<List<Flight>> {
    // The epoch is read once and used for both the key and the epoch argument, so the pair sent
    // always matches; the nested getTripForId call takes its own new epoch.
    val epoch = Epoch.next()
    return api
      .getNextTrip(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken)
      .transformToResponse()
      .flatMap { getTripForId(it.nextTripId) }
  }

  override fun getTripForId(tripId: String): Flowable<List<Flight>> {
    val epoch = Epoch.next()
    return api
      .getTripForId(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, tripId)
      .transformToResponse()
  }

  override fun deleteTrip(tripId: String): Flowable<DeleteStatusResponse> {
    val epoch = Epoch.next()
    return api
      .deleteTrip(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, tripId)
      .transformToResponse()
  }

  override fun selectCurrentAirport(airportIataCode: String, airportIsReady: Boolean) {
    // Not applicable sorry
  }

  override fun saveNextTrip(nextFlight: List<Flight>) {
    // Not applicable sorry
  }

  override fun saveNextTrip(tripId: String): Flowable<List<Flight>> {
    // Not applicable sorry
    return Flowable.empty()
  }
}
