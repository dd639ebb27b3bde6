/*
 * Serves airports from the Room DAO. List and single-airport reads go straight to the DAO, either
 * as Observables or as a nullable value, and inserts write through to the DAO.
 */
package com.velbero.data.source.local

import com.velbero.data.Airport
import com.velbero.data.source.AirportDataSource
import com.velbero.data.source.local.room.AirportDao

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

class AirportLocalDataSource(
    val dao: AirportDao
) : AirportDataSource {
  override fun getAirports(): Observable<List<Airport>> {
    return dao.getAirports()
  }

  override fun getAirportsFlow(): Flowable<List<Airport>> {
    TODO("Not yet implemented")
  }

  /**
   * The DAO insert runs synchronously when this method is called, before any subscriber exists.
   * The returned Completable only reports success afterwards, and an exception from the insert is
   * thrown from this call instead of being signalled through the Completable.
   */
  override fun insertAirports(airports: List<Airport>): Completable {
    dao.insertAll(airports)
    return Completable.complete()
  }

  override fun refreshAirports(): Completable {
    TODO("Not yet implemented")
  }

  override fun getAirportById(airportCode: String): Airport? {
    return dao.getAirportById(airportCode)
  }

  override fun getAirportByIdAsObserverAble(airportCode: String): Observable<Airport> {
    return dao.getAirportByIdAsObserverAble(airportCode)
  }
}
